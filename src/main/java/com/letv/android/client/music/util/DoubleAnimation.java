/*
 * Moves a Double from a start value toward a target on an AsyncTask thread and hands the values to
 * a callback through a Handler bound to the constructing thread, which therefore needs a Looper.
 * The loop recomputes mCurrent, posts at most one callback at a time, and sleeps 1 ms between
 * steps. isWaiting is set before each post and cleared only when the callback invokes the Action
 * it received. The loop ends on stop, on cancellation, or once the target has been reached and
 * posted.
 */
package com.letv.android.client.music.util;

import android.os.AsyncTask;
import android.os.Handler;

public class DoubleAnimation extends AsyncTask<Void, Void, Void> {

	private Double mFrom;
	private Double mOld;
	private Double mTo;

	private ActionTwo<Double, Action> mAction;
	/**
	 * Null until start or stop assigns it; start sets it before execute because the loop unboxes
	 * it.
	 */
	private volatile Boolean isStoped;
	private Double mCurrent;
	private Double duration;
	private Long time = 0l;
	private volatile Boolean isWaiting = false;
	private Handler handler = new Handler();

	public DoubleAnimation(Double from, Double to, ActionTwo<Double, Action> action) {
		this.setFrom(from);
		this.setTo(to);
		this.mAction = action;
	}

	public void start() {
		isStoped = false;
		this.execute();
	}

	@Override
	protected Void doInBackground(Void... params) {

		// Until the callback calls this Action, new values are skipped rather than queued, so a
		// slow callback sees fewer, larger jumps.
		final Action actionCompleted = new Action() {
			@Override
			public void call() {
				isWaiting = false;
			}
		};

		while (!isStoped) {

			setCurrent();
			boolean posted = !isWaiting && mAction != null;
			if (posted) {
				isWaiting = true;

				handler.post(new Runnable() {
					public void run() {
						// The target is still handed over after the loop has ended.
						if (!isStoped || mCurrent == mTo) {
							mAction.call(mCurrent, actionCompleted);
						}
					}
				});

			}

			// Clamping assigns the same Double object as mTo, so this identity comparison ends the
			// loop once the target is reached and posted; a callback still busy is waited for.
			if (mCurrent == mTo && (posted || mAction == null))
				break;

			try {
				Thread.sleep(1);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		isStoped = true;
		return null;
	}

	@Override
	protected void onCancelled() {
		isStoped = true;
	}

	/**
	 * The step is one hundredth of the remaining distance but never below 1.0: from 0 to 500 the
	 * first step is 5.0 and the next 4.95. Within 100 of the target each step is 1.0, and any
	 * overshoot is clamped to mTo.
	 */
	private void setCurrent() {
		Double step = (Math.abs(mCurrent - mTo) / 100);
		step = (step < 1.0) ? 1.0 : step;

		if (mFrom > mTo) {
			mCurrent -= step;
			if (mCurrent < mTo) {
				mCurrent = mTo;
			}
		} else {
			mCurrent += step;
			if (mCurrent > mTo) {
				mCurrent = mTo;
			}
		}
	}

	public void stop() {
		isStoped = true;
	}

	public Double getTo() {
		return mTo;
	}

	public void setTo(Double to) {
		this.mTo = to;
	}

	public Double getFrom() {
		return mFrom;
	}

	/**
	 * Also resets mCurrent, so the next step starts from this value.
	 */
	public void setFrom(Double from) {
		this.mFrom = from;
		this.mOld = from;
		this.mCurrent = from;
	}

	public ActionTwo<Double, Action> getAction() {
		return mAction;
	}

	public void setAction(ActionTwo<Double, Action> mAction) {
		this.mAction = mAction;
	}

	public Boolean isStoped() {
		return isStoped;
	}
}
