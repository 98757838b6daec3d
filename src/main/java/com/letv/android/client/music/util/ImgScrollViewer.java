/*
 * Holds the given inflater and, on construction, inflates the recommendation image scroll layout
 * with no parent.
 */
package com.letv.android.client.music.util;

import android.view.LayoutInflater;

import com.letv.android.client.music.R;

public class ImgScrollViewer {
	LayoutInflater mInflater;
	
	public ImgScrollViewer(LayoutInflater inflater) {
		mInflater = inflater;
		mInflater.inflate(R.layout.recommend_img_scroll_viewer, null);
	}
}
