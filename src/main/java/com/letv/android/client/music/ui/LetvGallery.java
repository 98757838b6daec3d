package com.letv.android.client.music.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

/**
 * The recommend screen's carousel. RecommandActivity advances it every 4 seconds by calling
 * onFling with null events after setting isFling; a user's swipe moves it by one item.
 */
public class LetvGallery extends Gallery {
	/** true while the fling is the automatic advance, false once the user touches the carousel */
	public static boolean isFling = false;

	public LetvGallery(Context context) {
		super(context);
	}

	public LetvGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LetvGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		if (isFling) {
			return super.onFling(e1, e2, velocityX, velocityY);
		}
		// A swipe to the left shows the next item, to the right the previous one.
		if (e2.getX() < e1.getX()) {
			onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
		} else {
			onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, null);
		}
		return true;
	}
}
