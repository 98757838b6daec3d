package com.letv.android.client.music;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

/**
 * The host's side of a run under Robolectric: lets the main looper and the app's background
 * tasks run together, and starts the activities the app asks for.
 */
public final class AppHost {
	private AppHost() {
	}

	/** Runs about ms of the app's time, giving its background threads real time to answer. */
	public static void run(long ms) {
		for (long t = 0; t < ms; t += 50) {
			step();
		}
	}

	/** Runs the app until cond holds or maxMs of its time have passed; returns cond. */
	public static boolean runUntil(BooleanSupplier cond, long maxMs) {
		for (long t = 0; t < maxMs && !cond.getAsBoolean(); t += 50) {
			step();
		}
		return cond.getAsBoolean();
	}

	/**
	 * 50 ms of app time in frames of 10 ms. Within a frame a task that posts itself again at once
	 * (the carousel's fling) runs a bounded number of times, so the clock moves on as on a device.
	 */
	private static void step() {
		try {
			Thread.sleep(15);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		for (int frame = 0; frame < 5; frame++) {
			ShadowSystemClock.advanceBy(Duration.ofMillis(10));
			for (int i = 0; i < 20 && !looper.isIdle(); i++) {
				looper.runOneTask();
			}
		}
	}

	/** The intent of the next activity the app started, or null. */
	public static Intent nextIntent() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** The next activity the app starts within about ms of its time. */
	public static Intent awaitNextIntent(long ms) {
		for (long t = 0; t < ms; t += 50) {
			run(50);
			Intent next = nextIntent();
			if (next != null) {
				return next;
			}
		}
		throw new AssertionError("no activity started");
	}

	/** Starts the activity that the intent names, as the system would. */
	@SuppressWarnings("unchecked")
	public static Activity start(Intent intent) {
		try {
			Class<? extends Activity> cls = (Class<? extends Activity>) Class
					.forName(intent.getComponent().getClassName());
			return Robolectric.buildActivity(cls, intent).setup().visible().get();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Starts the next activity the app asked for; null when it asked for none. */
	public static Activity startNext() {
		Intent intent = nextIntent();
		return intent == null ? null : start(intent);
	}

	/** The text of the TextView id on the activity's screen. */
	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The text of the TextView id under parent, such as a list row. */
	public static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/** A finger's tap in the middle of view, where it shows on the activity's screen. */
	public static void tap(Activity activity, View view) {
		int[] at = new int[2];
		view.getLocationOnScreen(at);
		tapAt(activity, at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f);
	}

	/** A finger's tap at (x, y) on the activity's screen. */
	public static void tapAt(Activity activity, float x, float y) {
		long now = SystemClock.uptimeMillis();
		activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		activity.dispatchTouchEvent(MotionEvent.obtain(now, now + 80, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** Saves what the activity shows as target/NAME.png. */
	public static File screenshot(Activity activity, String name) throws Exception {
		View view = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()),
				Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		File file = new File("target", name + ".png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}
}
