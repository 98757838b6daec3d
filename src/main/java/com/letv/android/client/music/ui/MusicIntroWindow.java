/*
 * Shows a song's title, actor and intro, read from the "title", "actor" and "intro" string extras,
 * in the music_intro_window layout. The root view's click listener is this activity, so a tap
 * reaches clickEvent, which closes the screen.
 */
package com.letv.android.client.music.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.letv.android.client.music.BaseActivity;
import com.letv.android.client.music.R;

/**
 * Read-only intro of a local list's song: title, actor and intro from the intent's extras. Any
 * handled tap closes it.
 */
public class MusicIntroWindow extends BaseActivity {

	private TextView music_intro_window_title;
	private TextView music_intro_window_actor;
	private TextView music_intro_window_intro;

	@Override
	protected void release() {
		// The base class releases first, then the view references are dropped.
		super.release();
		music_intro_window_title = null;
		music_intro_window_actor = null;
		music_intro_window_intro = null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		View view = LayoutInflater.from(this).inflate(
				R.layout.music_intro_window, null);

		setContentView(view);
		music_intro_window_title = (TextView) view
				.findViewById(R.id.music_intro_window_title);
		music_intro_window_actor = (TextView) view
				.findViewById(R.id.music_intro_window_actor);
		music_intro_window_intro = (TextView) view
				.findViewById(R.id.music_intro_window_intro);

		// The activity itself is the root view's listener, so a tap anywhere on the layout reaches
		// clickEvent.
		view.setOnClickListener(this);

		// A missing extra gives null, which leaves that text view empty.
		music_intro_window_title.setText(getIntent().getStringExtra("title"));
		music_intro_window_actor.setText(getIntent().getStringExtra("actor"));
		music_intro_window_intro.setText(getIntent().getStringExtra("intro"));
	}

	@Override
	public void clickEvent(View view) {
		super.clickEvent(view);
		// Runs after the base class has handled the click.
		finish();
	}
}
