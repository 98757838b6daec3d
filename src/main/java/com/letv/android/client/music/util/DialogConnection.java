/*
 * Builds a connection-message overlay: the constructor inflates the layout once and keeps its root
 * and text label, setContent rewrites that label at any time, and getView hands the root to a
 * caller that must attach it to a container itself.
 */
package com.letv.android.client.music.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.letv.android.client.music.R;

public class DialogConnection {

	View container;
	Context gContext;
	TextView tvContent;

	public DialogConnection(Context context) {
		this.gContext = context;
		init();
	}

	private void init() {
		// The parent is null, so the root's layout params only take effect once a caller adds the
		// view to a container.
		this.container = LayoutInflater.from(gContext).inflate(R.layout.dialog_connection, null);

		this.tvContent = (TextView) container.findViewById(R.id.dialog_connection_tvContent);
		FrameLayout mask = (FrameLayout) container.findViewById(R.id.dialog_connection_mask);
		// swallow touches so they do not reach the views underneath
		mask.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});

	}

	public void setContent(String content) {
		tvContent.setText(content);
	}

	public View getView() {
		return this.container;
	}

}
