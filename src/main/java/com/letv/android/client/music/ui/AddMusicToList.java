/*
 * Offers three choices for a song whose details arrive as intent extras: make a new local list
 * with it, add it to an existing list, or close. onCreate wires the three text views to onClick
 * and keeps the incoming extras in mBundle. onClick copies the ten song string extras into an
 * intent for CreateNewLocalList or ShowList and finishes this window, so the song data passes on
 * unchanged to whichever screen stores it.
 */
package com.letv.android.client.music.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.letv.android.client.music.BaseActivity;
import com.letv.android.client.music.R;
import com.letv.android.client.music.util.DBManager;

public class AddMusicToList extends BaseActivity implements
		View.OnClickListener {
	private TextView add_music_to_list_txtCreateNewList;
	private TextView add_music_to_list_txtToMyList;
	private TextView add_music_to_list_txtCloseMe;
	/**
	 * Extras of the launching intent, read once in onCreate and reused by every forwarding click;
	 * onClick dereferences it without a null check, so the launcher must supply extras.
	 */
	private Bundle mBundle;
	@Override
	protected void release() {
		super.release();
		add_music_to_list_txtCloseMe = null;
		add_music_to_list_txtCreateNewList = null;
		add_music_to_list_txtToMyList = null;
		mBundle = null;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.add_music_to_list);
		add_music_to_list_txtCreateNewList = (TextView) findViewById(R.id.add_music_to_list_txtCreateNewList);
		add_music_to_list_txtToMyList = (TextView) findViewById(R.id.add_music_to_list_txtToMyList);
		add_music_to_list_txtCloseMe = (TextView) findViewById(R.id.add_music_to_list_txtCloseMe);
		add_music_to_list_txtCloseMe.setOnClickListener(this);
		add_music_to_list_txtCreateNewList.setOnClickListener(this);
		add_music_to_list_txtToMyList.setOnClickListener(this);
		mBundle = getIntent().getExtras();
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	protected void onPause() {
		super.onPause();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// New list: CreateNewLocalList reads these same keys when no addnewlist flag is set, so it
		// creates the list and stores this song in it.
		case R.id.add_music_to_list_txtCreateNewList:
			Intent create = new Intent(AddMusicToList.this,
					CreateNewLocalList.class);
			create.putExtra("videoid", mBundle.getString("videoid"));
			create.putExtra("title", mBundle.getString("title"));
			create.putExtra("actor", mBundle.getString("actor"));
			create.putExtra("actorid", mBundle.getString("actorid"));
			create.putExtra("iconurl", mBundle.getString("iconurl"));
			create.putExtra("vdetail", mBundle.getString("vdetail"));
			create.putExtra("story", mBundle.getString("story"));
			create.putExtra("playurl", mBundle.getString("playurl"));
			create.putExtra("downurl", mBundle.getString("downurl"));
			create.putExtra("size", mBundle.getString("size"));
			startActivity(create);
			// Applies the shared transition right after startActivity; finish then removes this
			// chooser from the back stack, so Back does not return to it.
			BaseActivity.overridePendingTransition(AddMusicToList.this);
			finish();
			break;
		case R.id.add_music_to_list_txtToMyList:
			DBManager manager = new DBManager(getApplicationContext());
			// With no local list there is nothing to add to, so the user gets a toast and this
			// window stays open for another choice.
			if (!manager.hasLocalList()) {
				Toast.makeText(AddMusicToList.this,
						getString(R.string.add_music_to_list_nolocallist), Toast.LENGTH_SHORT).show();
				break;
			}
				Intent toMyList = new Intent(AddMusicToList.this, ShowList.class);
				// The addmusic flag and CURRENT_VALUE travel with the same ten song string keys
				// that the create path sends.
				toMyList.putExtra("addmusic", true);
				toMyList.putExtra(CURRENT_VALUE,
						mBundle.getInt(CURRENT_VALUE));
				toMyList.putExtra("videoid", mBundle.getString("videoid"));
				toMyList.putExtra("title", mBundle.getString("title"));
				toMyList.putExtra("actor", mBundle.getString("actor"));
				toMyList.putExtra("actorid", mBundle.getString("actorid"));
				toMyList.putExtra("iconurl", mBundle.getString("iconurl"));
				toMyList.putExtra("vdetail", mBundle.getString("vdetail"));
				toMyList.putExtra("story", mBundle.getString("story"));
				toMyList.putExtra("playurl", mBundle.getString("playurl"));
				toMyList.putExtra("downurl", mBundle.getString("downurl"));
				toMyList.putExtra("size", mBundle.getString("size"));
				startActivity(toMyList);
				BaseActivity.overridePendingTransition(AddMusicToList.this);
				finish();
			break;
		case R.id.add_music_to_list_txtCloseMe:
			finish();
			break;
		default:
			break;
		}
	}
}
