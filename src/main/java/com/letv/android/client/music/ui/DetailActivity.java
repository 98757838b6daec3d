/*
 * Shows a song's title, singer and detail text taken from a parcelable passed in the intent.
 * onCreate inflates the layout, finds the three text views in it and fills them from the
 * parcelable's map under the three key constants. clickEvent passes the click to the base class
 * and then finishes the activity.
 */
package com.letv.android.client.music.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.letv.android.client.music.BaseActivity;
import com.letv.android.client.music.ObjectParcelable;
import com.letv.android.client.music.R;

public class DetailActivity extends BaseActivity {
	/**
	 * Map keys a caller must use when filling the parcelable's map; each value is cast to String
	 * when read.
	 */
	public static final String VIDEO_SONG = "video_song";
	public static final String VIDEO_SINGER = "video_singer";
	public static final String VIDEO_DETAIL = "video_detail";

	private TextView detailactivity_txtView_song;
	private TextView detailactivity_txtView_singer;
	private TextView detailactivity_txtView_detail;
	@Override
	protected void release() {
		super.release();
		detailactivity_txtView_detail = null;
		detailactivity_txtView_singer = null;
		detailactivity_txtView_song = null;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		View view = LayoutInflater.from(this).inflate(R.layout.detailactivity,
				null);

		setContentView(view);
		detailactivity_txtView_song = (TextView) view
				.findViewById(R.id.detailactivity_txtView_song);
		detailactivity_txtView_singer = (TextView) view
				.findViewById(R.id.detailactivity_txtView_singer);
		detailactivity_txtView_detail = (TextView) view
				.findViewById(R.id.detailactivity_txtView_detail);

		// The root view and, when data exists, the detail text register this activity as their
		// click listener.
		view.setOnClickListener(this);

		ObjectParcelable parcelable = getParcelableIntent();

		String strVideosong;
		String strVideosinger;
		String strVideodetail;
		// With no parcelable, the three views keep whatever text the layout gives them.
		if (parcelable != null) {
			strVideosong = (String) parcelable.map.get(VIDEO_SONG);
			strVideosinger = (String) parcelable.map.get(VIDEO_SINGER);
			strVideodetail = (String) parcelable.map.get(VIDEO_DETAIL);

			detailactivity_txtView_song.setText(strVideosong);
			detailactivity_txtView_singer.setText(strVideosinger);
			detailactivity_txtView_detail.setText(strVideodetail);
			detailactivity_txtView_detail.setOnClickListener(this);
		}
	}

	@Override
	public void clickEvent(View view) {
		super.clickEvent(view);
		finish();
	}
}
