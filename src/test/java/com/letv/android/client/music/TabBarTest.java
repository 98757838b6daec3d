/*
 * Checks the tab bar on RecommandActivity and the tab screens it opens. Before each test the
 * static BaseActivity.activityList is cleared, because it outlives a test, and RecommandActivity
 * is started through AppHost. Taps are sent at screen points computed by tapSlot, and each started
 * intent is turned into an activity with AppHost.start. This lets the tests check which screens
 * are in activityList and which are finishing. Back presses go through dispatchKeyEvent, and the
 * dialog they raise is read from ShadowAlertDialog. tearDown restores the AsyncTask executor and
 * calls stopQuit, so no download task carries into the next test.
 */
package com.letv.android.client.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.letv.android.client.music.event.DownTasks;
import com.letv.android.client.music.model.DownLoadInfo;
import com.letv.android.client.music.ui.MoreActivity;
import com.letv.android.client.music.ui.PerformerActivity;
import com.letv.android.client.music.ui.PlaylistActivity;
import com.letv.android.client.music.ui.RecommandActivity;
import com.letv.android.client.music.ui.VideoActivity;
import com.letv.android.client.music.util.DownloadFactory;

import contentserver.ContentServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * The tab bar (BaseActivity): a touch on a slot opens that tab's screen above the recommend
 * screen, and back on the recommend screen asks before the app exits.
 */
@RunWith(RobolectricTestRunner.class)
public class TabBarTest {

	@Before
	public void setUp() {
		ContentServer.start();
		if (BaseActivity.activityList != null) {
			BaseActivity.activityList.clear();
		}
	}

	@After
	public void tearDown() {
		ShadowPausedAsyncTask.overrideExecutor(null);
		DownloadFactory.stopQuit();
	}

	@Test
	public void slotsOpenTheirScreensAboveRecommend() {
		Activity recommend = startRecommend();
		Activity page = recommend;
		List<Class<?>> slots = Arrays.asList(PlaylistActivity.class, VideoActivity.class,
				PerformerActivity.class, MoreActivity.class);
		// Slot n opens slots.get(n - 1), each tapped from the screen the previous slot opened. Tab
		// screens replace one another: activityList holds only recommend and the newest page, and
		// every previous page except recommend is finishing.
		for (int slot = 1; slot <= 4; slot++) {
			Activity previous = page;
			tapSlot(page, slot);
			page = AppHost.start(AppHost.nextIntent());
			assertEquals(slots.get(slot - 1), page.getClass());
			assertEquals(Arrays.asList(recommend, page), BaseActivity.activityList);
			assertEquals(previous != recommend, previous.isFinishing());
		}

		// Slot 0 on a tab screen finishes that screen and starts nothing, which leaves recommend
		// alone in activityList.
		tapSlot(page, 0);
		assertTrue(page.isFinishing());
		assertNull(AppHost.nextIntent());
		assertEquals(Arrays.asList(recommend), new ArrayList<>(BaseActivity.activityList));
		assertFalse(recommend.isFinishing());
	}

	@Test
	public void backOnRecommendAsksBeforeExit() {
		Activity recommend = startRecommend();
		AlertDialog dialog = pressBack(recommend);
		assertEquals(recommend.getString(R.string.recommandactivity_dialog_exit),
				shadowOf(dialog).getMessage());
		assertFalse(recommend.isFinishing());

		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppHost.run(100);
		assertTrue(recommend.isFinishing());
	}

	@Test
	public void backWhileDownloadingAsksAgainAndStopsDownloads() {
		Activity recommend = startRecommend();
		// The transfer's background work is held back, so the download stays under way.
		ShadowPausedAsyncTask.overrideExecutor(work -> {
		});
		DownLoadInfo info = new DownLoadInfo();
		info.setId("v15001");
		// The task is registered and executed under the same id; the second dialog's message below
		// carries the count 1 for this single task.
		DownloadFactory.createTaskList(info.getId(), new DownTasks(recommend, info));
		DownloadFactory.executeDownTask(info.getId());

		// The first confirm does not finish the activity while a download is under way. A second
		// dialog asks again, and only its confirm finishes the activity and brings
		// getDownloadNumber to 0.
		pressBack(recommend).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppHost.run(100);
		AlertDialog second = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(recommend.getString(R.string.recommandactivity_dialog_exit_download1) + 1
				+ recommend.getString(R.string.recommandactivity_dialog_exit_download2),
				shadowOf(second).getMessage());
		assertFalse(recommend.isFinishing());

		second.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppHost.run(100);
		assertTrue(recommend.isFinishing());
		assertEquals(0, DownloadFactory.getDownloadNumber());
	}

	private static Activity startRecommend() {
		return AppHost.start(new Intent(RuntimeEnvironment.getApplication(),
				RecommandActivity.class));
	}

	private static AlertDialog pressBack(Activity activity) {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** A finger's tap on the tab bar in the middle of slot (0 to 4, left to right). */
	private static void tapSlot(Activity activity, int slot) {
		View bar = activity.findViewById(R.id.tabwidget_relative);
		int[] at = new int[2];
		bar.getLocationOnScreen(at);
		// The bar is taken as five equal slots across the display width, and x is the centre of
		// one of them. With widthPixels 480, slot 0 gives 48 and slot 4 gives 432. y is the middle
		// of the bar, measured from its on-screen top.
		float x = activity.getResources().getDisplayMetrics().widthPixels * (2 * slot + 1) / 10f;
		AppHost.tapAt(activity, x, at[1] + bar.getHeight() / 2f);
	}
}
