/*
 * Draws a stock horizontal AbsSeekBar turned upright. It swaps width and height when measuring and
 * sizing, then rotates the canvas when drawing. Touches are handled here and not by the
 * superclass: the touch's Y position is mapped straight to a progress value, with the top of the
 * track giving the maximum.
 */
package com.letv.android.client.music;

import android.content.Context;
import android.graphics.Canvas;
import android.media.AudioManager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AbsSeekBar;

/**
 * The player's vertical volume bar: 0 at the bottom, the music stream's maximum volume at the
 * top. A user's drag is reported to its own OnSeekBarChangeListener.
 */
public class VerticalSeekBar extends AbsSeekBar {

	/**
	 * Mirrors the platform listener but passes this class. It is the only way drag events leave
	 * the bar, because onTouchEvent never calls the superclass.
	 */
	public interface OnSeekBarChangeListener {
		void onProgressChanged(VerticalSeekBar verticalSeekBar, int progress, boolean fromUser);

		void onStartTrackingTouch(VerticalSeekBar verticalSeekBar);

		void onStopTrackingTouch(VerticalSeekBar verticalSeekBar);
	}

	private OnSeekBarChangeListener mOnSeekBarChangeListener;

	public VerticalSeekBar(Context context) {
		this(context, null);
	}

	public VerticalSeekBar(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.seekBarStyle);
	}

	public VerticalSeekBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
	}

	public void setOnSeekBarChangeListener(OnSeekBarChangeListener l) {
		mOnSeekBarChangeListener = l;
	}

	@Override
	protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The superclass measures with the specs swapped, so its horizontal layout fits the
		// vertical space; the result is then swapped back.
		super.onMeasure(heightMeasureSpec, widthMeasureSpec);
		setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Passing h as the width lets the superclass lay the track along the view's height.
		super.onSizeChanged(h, w, oldh, oldw);
	}

	@Override
	protected synchronized void onDraw(Canvas c) {
		// Rotating by -90 points the drawing's x axis upward, and the translate moves the origin
		// to the bottom edge.
		c.rotate(-90);
		c.translate(-getHeight(), 0);
		super.onDraw(c);
	}

	@Override
	public synchronized void setProgress(int progress) {
		super.setProgress(progress);
		// Re-runs the swapped sizing so the superclass repositions the thumb for the new value in
		// rotated coordinates.
		onSizeChanged(getWidth(), getHeight(), 0, 0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			setPressed(true);
			if (mOnSeekBarChangeListener != null) {
				mOnSeekBarChangeListener.onStartTrackingTouch(this);
			}
			trackTouch(event);
			break;
		case MotionEvent.ACTION_MOVE:
			trackTouch(event);
			break;
		case MotionEvent.ACTION_UP:
			// Falls through, so a release also clears the pressed state and reports the stop.
			trackTouch(event);
			// fall through
		case MotionEvent.ACTION_CANCEL:
			setPressed(false);
			if (mOnSeekBarChangeListener != null) {
				mOnSeekBarChangeListener.onStopTrackingTouch(this);
			}
			break;
		}
		return true;
	}

	private void trackTouch(MotionEvent event) {
		int height = getHeight() - getPaddingTop() - getPaddingBottom();
		// Clamping keeps drags past either end at 0 or max. For example, height 200, y 50 and max
		// 15 give round(15 * 150 / 200) = 11.
		float y = Math.max(0, Math.min(height, event.getY() - getPaddingTop()));
		int progress = height > 0 ? Math.round(getMax() * (height - y) / height) : 0;
		// Only a changed value is set and reported, so small moves within one step make no
		// callbacks.
		if (progress != getProgress()) {
			setProgress(progress);
			if (mOnSeekBarChangeListener != null) {
				mOnSeekBarChangeListener.onProgressChanged(this, progress, true);
			}
		}
	}
}
