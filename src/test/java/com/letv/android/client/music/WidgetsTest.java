/*
 * Robolectric tests that open the recommend screen and drive its carousel, the player's volume bar
 * and DoubleAnimation with simulated time, touches and keys. setUp starts the host, opens
 * RecommandActivity, and waits for the carousel's adapter before any test runs. Each carousel test
 * reads the starting position, acts, lets the looper run, and then checks the result with
 * assertShows. assertShows compares the selection, the lit dot and the caption. flick and
 * tapCarousel build MotionEvent sequences and dispatch them straight to the carousel. tearDown
 * closes whatever player a test opened, through PlayerTest.
 */
package com.letv.android.client.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Gallery;
import android.widget.TextView;

import com.letv.android.client.music.model.RecommandInfo.RecommandItem;
import com.letv.android.client.music.ui.GalleryView;
import com.letv.android.client.music.ui.LetvGallery;
import com.letv.android.client.music.ui.RecommandActivity;
import com.letv.android.client.music.ui.SubPlayList;
import com.letv.android.client.music.ui.VideoPlayerActivity;
import com.letv.android.client.music.util.DoubleAnimation;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;


/**
 * The recommend screen's carousel (ui/LetvGallery) and the player's volume bar
 * (VerticalSeekBar), driven by time, touches and keys as a user would; and util/DoubleAnimation.
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {
	/** The stand-in server's recommend list: the MV, album or app each item stands for, in order. */
	private static final String[] ITEMS = { "v15001", "al07", "v7006", "app01", "v4003" };

	/**
	 * The RecommandActivity started in setUp; assertShows looks up the dots and the caption
	 * through it.
	 */
	private Activity recommend;
	private Gallery carousel;

	@Before
	public void setUp() {
		// The host is set up through PlayerTest before any activity is started through AppHost.
		PlayerTest.startHost();
		recommend = AppHost.start(new Intent(RuntimeEnvironment.getApplication(),
				RecommandActivity.class));
		carousel = recommend.findViewById(R.id.recommandactivity_gallery);
		// The list arrives asynchronously, so the adapter may still be null right after start; the
		// test fails if it is not there within 5000 ms.
		assertTrue(AppHost.runUntil(() -> carousel.getAdapter() != null, 5000));
		// 200 ms more gives the first selection time to settle before tests read it as their
		// starting position.
		AppHost.run(200);
	}

	@After
	public void tearDown() {
		PlayerTest.closePlayer();
	}

	@Test
	public void carouselAdvancesByItselfEveryFourSeconds() {
		int first = carousel.getSelectedItemPosition();
		// A limit of 4500 ms means the automatic advance must come within about four seconds of
		// setUp.
		assertTrue(AppHost.runUntil(() -> carousel.getSelectedItemPosition() != first, 4500));
		assertTrue(LetvGallery.isFling);
		// 500 ms lets the scroll finish, so the new item is both selected and captioned; another
		// 4000 ms then brings the next advance, for example 0 → 1 → 2.
		AppHost.run(500);
		assertShows(first + 1);
		AppHost.run(4000);
		assertShows(first + 2);
	}

	@Test
	public void carouselMovesOnSwipe() {
		int first = carousel.getSelectedItemPosition();
		flick(0.6f, 0.4f);
		AppHost.run(1000);
		assertShows(first + 1);
		flick(0.4f, 0.6f);
		AppHost.run(1000);
		assertShows(first);
	}

	@Test
	public void tapPlaysVideoOrOpensAlbum() {
		// The first item is an MV, so a tap starts the player, and the player's static list then
		// holds that video first.
		tapCarousel();
		Intent play = AppHost.nextIntent();
		assertEquals(VideoPlayerActivity.class.getName(), play.getComponent().getClassName());
		assertEquals(ITEMS[0], VideoPlayerActivity.playerInfo.getvideoList().get(0).getVideoid());

		// After one flick the tap lands on the album, which opens SubPlayList with its id in the
		// "aid" extra instead of playing.
		flick(0.6f, 0.4f);
		AppHost.run(1000);
		tapCarousel();
		Intent album = AppHost.nextIntent();
		assertEquals(SubPlayList.class.getName(), album.getComponent().getClassName());
		assertEquals(ITEMS[1], album.getStringExtra("aid"));
	}

	@Test
	public void volumeBarDragAndKeysSetMusicVolume() {
		AudioManager audio = (AudioManager) recommend.getSystemService(Context.AUDIO_SERVICE);
		tapCarousel();
		Activity player = PlayerTest.startPlayer();
		SurfaceView surface = player.findViewById(R.id.vpa_surfaceView);
		View volume = player.findViewById(R.id.vpa_button_voise);
		if (!volume.isShown()) { // a tap on the video shows the controls
			surface.performClick();
			AppHost.run(100);
		}
		VerticalSeekBar bar = player.findViewById(R.id.vpa_seekBar_voise);
		volume.performClick();
		AppHost.run(100);
		assertTrue(bar.isShown());
		// When the bar opens, its progress mirrors the current music-stream volume.
		assertEquals(audio.getStreamVolume(AudioManager.STREAM_MUSIC), bar.getProgress());

		int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		float x = bar.getWidth() / 2f;
		long t = SystemClock.uptimeMillis();
		// A drag down at 90% of the height, a move to 50% and a lift at 25% from the top sets 75%
		// of the maximum. For example, a maximum of 15 gives Math.round(11.25) = 11 for both the
		// stream and the bar.
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, bar.getHeight() * 0.9f, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, bar.getHeight() * 0.5f, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, bar.getHeight() * 0.25f, 0));
		assertEquals(Math.round(max * 0.75f), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		assertEquals(Math.round(max * 0.75f), bar.getProgress());

		// One volume-up key press raises the stream by a single step, and the bar follows it.
		player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		assertEquals(Math.round(max * 0.75f) + 1, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		assertEquals(Math.round(max * 0.75f) + 1, bar.getProgress());
	}

	@Test
	public void doubleAnimationEndsOnItsTarget() {
		List<Double> values = new ArrayList<>();
		Handler main = new Handler(Looper.getMainLooper());
		// Each value's callback completes a little later, as one that starts a view animation.
		DoubleAnimation animation = new DoubleAnimation(0.0, 500.0, (value, completed) -> {
			values.add(value);
			// Completion is posted 20 ms later on the main looper, so each step's callback
			// finishes asynchronously.
			main.postDelayed(completed::call, 20);
		});
		animation.start();

		// The task reports FINISHED before the last posted completion runs, so 100 ms more lets it
		// land. The last recorded value must then equal the target 500.0 exactly (delta 0).
		assertTrue(AppHost.runUntil(() -> animation.getStatus() == AsyncTask.Status.FINISHED, 10000));
		AppHost.run(100);
		assertEquals(500.0, values.get(values.size() - 1), 0);
	}

	/** The carousel shows the item at position: selected, its dot lit, its title in the caption. */
	private void assertShows(int position) {
		assertEquals(position, carousel.getSelectedItemPosition());
		GalleryView dots = recommend.findViewById(R.id.recommandactivity_galleryview);
		// The dot index is the position modulo the five items, so the carousel positions can grow
		// past the list, e.g. position 6 lights dot 1. The dot view keeps the index in a private
		// field named "pos", read here by reflection.
		assertEquals(position % ITEMS.length, (int) ReflectionHelpers.<Integer>getField(dots, "pos"));
		TextView song = recommend.findViewById(R.id.recommandactivity_bg_song);
		// The caption must equal the title of the item the adapter returns at that same position.
		RecommandItem item = (RecommandItem) carousel.getAdapter().getItem(position);
		assertEquals(item.getStrtitle(), song.getText().toString());
	}

	/** A finger's short quick flick across the carousel, from and to fractions of its width. */
	private void flick(float from, float to) {
		// The down event is followed by four moves at fifths of the distance, 10 ms apart, and an
		// up event at 50 ms; the short time makes it a fling. For example, from 0.6 to 0.4 on a
		// 500 px carousel the x values are 300, 280, 260, 240, 220 and the up at 200.
		float y = carousel.getHeight() / 2f;
		float w = carousel.getWidth();
		long t = SystemClock.uptimeMillis();
		carousel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w * from, y, 0));
		for (int i = 1; i <= 4; i++) {
			float x = w * (from + (to - from) * i / 5f);
			carousel.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x, y, 0));
		}
		carousel.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, w * to, y, 0));
	}

	/** A finger's tap in the middle of the carousel, on the item it shows. */
	private void tapCarousel() {
		// Down and up fall at the same point 50 ms apart, so the gallery reads a tap; the 100 ms
		// run lets its click handler issue the intent that callers read next.
		float x = carousel.getWidth() / 2f;
		float y = carousel.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		carousel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		carousel.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		AppHost.run(100);
	}
}
