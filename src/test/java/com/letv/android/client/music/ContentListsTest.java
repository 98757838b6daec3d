/*
 * Drives the app's list screens under Robolectric against ContentServer, which is started before
 * each test and supplies the titles, counts and pictures asserted here. A test reaches its screen
 * either through the recommend screen's tab bar (openTab calls startRecommend, taps a slot, then
 * leaveRecommend starts the requested activity) or by building the Intent itself and handing it to
 * AppHost.start. It then polls with AppHost.runUntil, which lets the background loads answer,
 * until rows, text, pictures or a dialog appear, and fails after 5000 ms of app time. The
 * recommend field carries the controller of the last recommend screen between startRecommend and
 * leaveRecommend, so leaveRecommend needs startRecommend to have run first.
 */
package com.letv.android.client.music;

import static com.letv.android.client.music.AppHost.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ListView;

import com.letv.android.client.music.event.InflateImageTask;
import com.letv.android.client.music.event.LetvTaskManager;
import com.letv.android.client.music.model.RecommandInfo;
import com.letv.android.client.music.ui.MoreActivity;
import com.letv.android.client.music.ui.PerformerActivity;
import com.letv.android.client.music.ui.PerformerChildActivity;
import com.letv.android.client.music.ui.PlaylistActivity;
import com.letv.android.client.music.ui.RecommandActivity;
import com.letv.android.client.music.ui.SubPlayList;
import com.letv.android.client.music.ui.VideoActivity;
import com.letv.android.client.music.ui.VideoPlayerActivity;
import com.letv.android.client.music.util.LetvTaskMark;

import contentserver.ContentServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The list screens that load from the stand-in server through the app's network layer
 * (LetvTaskManager, ConnectionTask / InflateImageTask, HttpConnection, LetvJsonParser), each
 * reached as the app reaches it: the tab bar of the recommend screen, or the Intent its caller
 * builds.
 */
@RunWith(RobolectricTestRunner.class)
public class ContentListsTest {

	/**
	 * Slot numbers for openTab, which puts the tap at width*(2*slot+1)/10, the middle of one fifth
	 * of the screen: slot 1 lands at 30% of the width, slot 2 at 50% and slot 3 at 70%.
	 */
	private static final int SLOT_PLAYLIST = 1;
	private static final int SLOT_VIDEO = 2;
	private static final int SLOT_PERFORMER = 3;

	/**
	 * Set by startRecommend and by the empty-list test; leaveRecommend pauses and stops it, and
	 * the portrait test reads the activity back from it after the configuration change.
	 */
	private ActivityController<RecommandActivity> recommend;

	@Before
	public void setUp() {
		ContentServer.start();
	}

	@Test
	public void recommendAlbumItemOpensThatAlbumWithItsTracks() {
		// startRecommend returns only once the carousel has an adapter, so the click below has
		// items to land on.
		Gallery gallery = startRecommend().findViewById(R.id.recommandactivity_gallery);

		// The server's second carousel item is the type-3 album al07.
		gallery.performItemClick(null, 5 * 1000 + 1, 0);
		Activity album = leaveRecommend();
		assertTrue(album instanceof SubPlayList);
		assertEquals("al07", album.getIntent().getStringExtra("aid"));
		ListView list = album.findViewById(R.id.subplaylist_lstView_body);
		// Fails unless exactly 3 data rows are counted and the first one is laid out within 5000
		// ms of app time.
		waitForRows(list, 3);
		assertEquals("Paper Moon", text(album, R.id.subplaylist_txt_title));
		assertEquals("Ivy Marlow", text(album, R.id.subplaylist_txtView_title));
		assertEquals("共3个视频", text(album, R.id.subplaylist_txtView_counts));
		View first = row(list, 0);
		assertEquals("Paper Moon", text(first, R.id.itemlist_subplaylist_txtView_title));
		assertEquals("播放120450次", text(first, R.id.itemlist_subplaylist_txtView_countes));
		assertEquals("Love in Blue", text(row(list, 1), R.id.itemlist_subplaylist_txtView_title));
	}

	@Test
	public void mvTabShowsRegionsAndTheServersSecondPage() {
		Activity video = openTab(SLOT_VIDEO);
		assertTrue(video instanceof VideoActivity);
		ListView list = video.findViewById(R.id.videoactivity_lstView);
		waitForRows(list, 10);
		// Chinese (150) by default: 25 MVs, three pages.
		assertEquals("雨后的街", text(row(list, 0), R.id.listitem_txtViewName));
		assertEquals("林小雨", text(row(list, 0), R.id.listitem_txtViewSinger));
		assertEquals("播放：182034次", text(row(list, 0), R.id.listitem_txtViewNumber));
		assertEquals(3, (int) ((BaseActivity) video).getPageNumberNavigator().getPageCount());

		// Switching region reloads the list; the wait keys on the first title changing, because
		// the row count alone could already match while the old rows still show.
		video.findViewById(R.id.toptab_txtView_button2).performClick();
		waitForFirstRow(list, R.id.listitem_txtViewName, "Paper Moon");
		assertEquals(2, (int) ((BaseActivity) video).getPageNumberNavigator().getPageCount());

		// Page numbers are 0-based, so 1 is the second page, which here holds 4 rows.
		choosePage(video, 1);
		waitForFirstRow(list, R.id.listitem_txtViewName, "Satellite Heart");
		assertEquals(4, dataRows(list));
		assertEquals("Rosa Quinn", text(row(list, 0), R.id.listitem_txtViewSinger));
		assertEquals("Midnight Atlas", text(row(list, 1), R.id.listitem_txtViewName));

		// The third region's list fits in 8 rows, so dataRows reads 8 once its first title shows.
		video.findViewById(R.id.toptab_txtView_button3).performClick();
		waitForFirstRow(list, R.id.listitem_txtViewName, "Sakura Letter");
		assertEquals(8, dataRows(list));
	}

	@Test
	public void singerTabListsSingersByRegionAndOpensOne() {
		Activity performer = openTab(SLOT_PERFORMER);
		assertTrue(performer instanceof PerformerActivity);
		ListView list = performer.findViewById(R.id.listViwBody);
		waitForRows(list, 10);
		assertEquals("林小雨", text(row(list, 0), R.id.itemlist1_txtViw_content));

		performer.findViewById(R.id.btnEurope).performClick();
		waitForFirstRow(list, R.id.itemlist1_txtViw_content, "Ivy Marlow");
		assertEquals(10, dataRows(list));
		assertEquals(2, (int) ((BaseActivity) performer).getPageNumberNavigator().getPageCount());

		// A tap on a row only asks for the next activity; the test checks the Intent the app built
		// and does not start it.
		row(list, 1).performClick();
		Intent intent = AppHost.nextIntent();
		assertEquals(PerformerChildActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("The Paper Lanterns", intent.getStringExtra("actor_name"));
		assertEquals("s7002", intent.getStringExtra("actor_id"));
	}

	@Test
	public void singerPageShowsThatSingersMvsPaged() {
		// The Intent that a tap on a row of PerformerActivity builds.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PerformerChildActivity.class);
		intent.putExtra("actor_name", "林小雨");
		intent.putExtra("actor_id", "s15001");
		intent.putExtra("tab_key", 104);
		Activity singer = AppHost.start(intent);
		ListView list = singer.findViewById(R.id.performerchild_lstView_body);
		waitForRows(list, 10);
		assertEquals("林小雨的MV", text(singer, R.id.performerchildlistheader_txt_WhosMV));
		assertEquals("雨后的街", text(row(list, 0), R.id.itemlist_subplaylist_txtView_title));
		assertEquals("观看了182034次", text(row(list, 0), R.id.itemlist_subplaylist_txtView_countes));
		// Two pages: 10 rows on the first, and 2 on the second as the next steps show.
		assertEquals(2, (int) ((BaseActivity) singer).getPageNumberNavigator().getPageCount());

		choosePage(singer, 1);
		waitForFirstRow(list, R.id.itemlist_subplaylist_txtView_title, "向南");
		assertEquals(2, dataRows(list));
		assertEquals("小雨点", text(row(list, 1), R.id.itemlist_subplaylist_txtView_title));
	}

	@Test
	public void albumTabListsHotRecommendedAndNewAlbumsAndOpensOne() {
		Activity playlist = openTab(SLOT_PLAYLIST);
		assertTrue(playlist instanceof PlaylistActivity);
		ListView list = playlist.findViewById(R.id.playlist_lstView_body);
		waitForRows(list, 10);
		// Hot: most played first; 12 albums in all.
		assertEquals("雨后", text(row(list, 0), R.id.itemlist2_txtView_title));
		assertEquals("共4个视频", text(row(list, 0), R.id.itemlist2_txtView_countes));
		assertEquals("海边的信", text(row(list, 1), R.id.itemlist2_txtView_title));
		assertEquals(2, (int) ((BaseActivity) playlist).getPageNumberNavigator().getPageCount());

		playlist.findViewById(R.id.playlist_btn_recommand).performClick();
		// The wait's result is not asserted here; if it times out, the assertEquals below reports
		// the row count that was actually reached.
		AppHost.runUntil(() -> dataRows(list) == 5, 5000);
		assertEquals(5, dataRows(list));

		playlist.findViewById(R.id.playlist_btn_new).performClick();
		waitForFirstRow(list, R.id.itemlist2_txtView_title, "Sakura Letter");
		assertEquals("银河列车", text(row(list, 1), R.id.itemlist2_txtView_title));

		// The first row of the new-albums tab opens SubPlayList with that album's id, title and
		// singer as extras.
		row(list, 0).performClick();
		Intent intent = AppHost.nextIntent();
		assertEquals(SubPlayList.class.getName(), intent.getComponent().getClassName());
		assertEquals("al10", intent.getStringExtra("aid"));
		assertEquals("Sakura Letter", intent.getStringExtra("title"));
		assertEquals("Hana Mori", intent.getStringExtra("actor"));
	}

	@Test
	public void listImagesArriveFromTheServer() {
		// The image cache is static and outlives a test, so it is cleared to make the pictures
		// come over the network rather than from an earlier test's downloads.
		InflateImageTask.imageCache.clear();
		// The Intent that a tap on a row of PerformerActivity builds.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PerformerChildActivity.class);
		intent.putExtra("actor_name", "Ren Takeda");
		intent.putExtra("actor_id", "s4005");
		intent.putExtra("tab_key", 104);
		Activity singer = AppHost.start(intent);
		ListView list = singer.findViewById(R.id.performerchild_lstView_body);
		waitForRows(list, 1);

		// The server's pictures (480x341 for the singer over the list, 160x120 for an MV), not the
		// 64x48 placeholder; the header is filled once, when its download arrives.
		assertShowsPicture(list.getChildAt(0).findViewById(R.id.default_image), 480);
		assertShowsPicture(row(list, 0).findViewById(R.id.default_image), 160);
		// Once the picture is in place the row's progress bar is hidden.
		assertEquals(View.GONE, row(list, 0).findViewById(R.id.default_progressbar).getVisibility());
	}

	@Test
	public void moreThanTenImagesAskedAtOnceAllArrive() {
		InflateImageTask.imageCache.clear();
		MoreActivity screen = (MoreActivity) AppHost.start(new Intent(RuntimeEnvironment.getApplication(), MoreActivity.class));
		List<ImageView> images = new ArrayList<>();
		// Twelve requests for the same URL are made before any has answered; each view must still
		// get the 160-wide picture.
		for (int i = 0; i < 12; i++) {
			images.add(new ImageView(screen));
			LetvTaskManager.getInstance().dogetImageTask(screen,
					"http://img.musicclient.example/img/icon/image_icon_v15001.png", images.get(i));
		}
		for (ImageView image : images) {
			assertShowsPicture(image, 160);
		}
	}

	@Test
	public void widePicturesWhoseUrlsEndAlikeKeepTheirOwnCachedFiles() {
		MoreActivity screen = (MoreActivity) AppHost.start(new Intent(RuntimeEnvironment.getApplication(), MoreActivity.class));
		// Both are 480 wide, so both go to the file cache; their last 15 characters are the same.
		ImageView star = new ImageView(screen);
		LetvTaskManager.getInstance().dogetImageTask(screen,
				"http://img.musicclient.example/img/star/image_star_s4005.png?v=20120601", star);
		assertShowsPicture(star, 480);
		ImageView big = new ImageView(screen);
		LetvTaskManager.getInstance().dogetImageTask(screen,
				"http://img.musicclient.example/img/big/image_big_v15001.png?v=20120601", big);
		assertShowsPicture(big, 480);
		// The two pictures are both 480 wide, but the star one is 341 high and this one 240, so a
		// height of 240 shows the second view got its own file rather than the first one's.
		assertEquals(240, ((BitmapDrawable) big.getDrawable()).getBitmap().getHeight());
	}

	@Test
	public void failedRequestShowsRetryDialogAndReconnectRequestsAgain() {
		// An album id the server does not know: it answers 404.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubPlayList.class);
		intent.putExtra("aid", "gone");
		intent.putExtra("title", "Gone");
		intent.putExtra("actor", "Nobody");
		AppHost.start(intent);

		// null excludes no dialog, so any dialog that is showing counts.
		AlertDialog retry = waitForDialog(null);
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.reconnection),
				retry.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		retry.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

		// Reconnect sends the request again; the server still answers 404, so a new dialog shows.
		AlertDialog again = waitForDialog(retry);
		// waitForDialog(retry) already skipped the first dialog; this confirms the reconnect
		// produced a new dialog object rather than showing the old one again.
		assertNotSame(retry, again);
	}

	@Test
	public void singerListRetryLoadsThePageShownAndANewRegionFromItsFirstPage() {
		Activity performer = openTab(SLOT_PERFORMER);
		ListView list = performer.findViewById(R.id.listViwBody);
		waitForRows(list, 10);
		choosePage(performer, 1);
		waitForFirstRow(list, R.id.itemlist1_txtViw_content, "顾星河");
		// After the simulated failure and reconnect, the list must come back on the page that was
		// shown (the second), not on the first page.
		failAndReconnect(performer, LetvTaskMark.PERFORMER_KEY, list);
		assertEquals("顾星河", text(row(list, 0), R.id.itemlist1_txtViw_content));

		// A new region resets to its first page, so the retry after it must reload that first
		// page.
		performer.findViewById(R.id.btnEurope).performClick();
		waitForFirstRow(list, R.id.itemlist1_txtViw_content, "Ivy Marlow");
		failAndReconnect(performer, LetvTaskMark.PERFORMER_KEY, list);
		assertEquals("Ivy Marlow", text(row(list, 0), R.id.itemlist1_txtViw_content));
	}

	@Test
	public void singerPageRetryLoadsThePageShown() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PerformerChildActivity.class);
		intent.putExtra("actor_name", "林小雨");
		intent.putExtra("actor_id", "s15001");
		Activity singer = AppHost.start(intent);
		ListView list = singer.findViewById(R.id.performerchild_lstView_body);
		waitForRows(list, 10);
		choosePage(singer, 1);
		waitForFirstRow(list, R.id.itemlist_subplaylist_txtView_title, "向南");
		failAndReconnect(singer, LetvTaskMark.PERFORMERCHILD_KEY, list);
		assertEquals("向南", text(row(list, 0), R.id.itemlist_subplaylist_txtView_title));
	}

	@Test
	public void albumAndMvListsRetryThePageShownAndANewTabFromItsFirstPage() {
		Activity playlist = openTab(SLOT_PLAYLIST);
		ListView list = playlist.findViewById(R.id.playlist_lstView_body);
		waitForRows(list, 10);
		choosePage(playlist, 1);
		assertTrue(AppHost.runUntil(() -> dataRows(list) == 2, 5000));
		// The recommended tab reports its failure under the same PLAYLISTHOT_KEY as the hot tab.
		failAndReconnect(playlist, LetvTaskMark.PLAYLISTHOT_KEY, list);
		assertEquals(2, dataRows(list));

		playlist.findViewById(R.id.playlist_btn_recommand).performClick();
		assertTrue(AppHost.runUntil(() -> dataRows(list) == 5, 5000));
		failAndReconnect(playlist, LetvTaskMark.PLAYLISTHOT_KEY, list);
		assertEquals(5, dataRows(list));

		// openTab builds a new recommend screen and replaces the recommend field, then opens the
		// MV tab from it.
		Activity video = openTab(SLOT_VIDEO);
		ListView mvs = video.findViewById(R.id.videoactivity_lstView);
		waitForRows(mvs, 10);
		choosePage(video, 1);
		waitForFirstRow(mvs, R.id.listitem_txtViewName, "旧唱片");
		video.findViewById(R.id.toptab_txtView_button2).performClick();
		waitForFirstRow(mvs, R.id.listitem_txtViewName, "Paper Moon");
		failAndReconnect(video, LetvTaskMark.VIDEO_KEY, mvs);
		assertEquals("Paper Moon", text(row(mvs, 0), R.id.listitem_txtViewName));
	}

	@Test
	public void recommendPlayWaitsForAListAndAnEmptyListShowsNothing() throws Exception {
		// Only created, not started or resumed, so the fetch that the screen sends on resume has
		// not gone out yet.
		recommend = Robolectric.buildActivity(RecommandActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), RecommandActivity.class)).create();
		RecommandActivity screen = recommend.get();
		View play = screen.findViewById(R.id.recommandactivity_button_play);
		play.performClick();
		// An answer with an empty list; the fetch sent on resume then brings the real one.
		screen.onSuccessed(104, new RecommandInfo());
		AppHost.run(100);
		play.performClick();
		// nextIntent returns the oldest activity request not yet taken, so null here shows that
		// neither press of play started anything.
		assertNull(AppHost.nextIntent());

		// Resuming sends the real fetch; play is pressed again only after the carousel has an
		// adapter.
		recommend.start().resume().visible();
		Gallery gallery = screen.findViewById(R.id.recommandactivity_gallery);
		assertTrue(AppHost.runUntil(() -> gallery.getAdapter() != null, 5000));
		AppHost.run(200);
		play.performClick();
		assertEquals(VideoPlayerActivity.class.getName(), AppHost.nextIntent().getComponent().getClassName());
	}

	@Test
	public void recommendScreenTurnedToPortraitStillPlays() {
		RuntimeEnvironment.setQualifiers("+land");
		startRecommend();
		RuntimeEnvironment.setQualifiers("+port");
		// configurationChange can recreate the activity, so the screen is read back from the
		// controller afterwards instead of reusing the one from before the turn.
		recommend.configurationChange(RuntimeEnvironment.getApplication().getResources().getConfiguration());
		AppHost.run(100);
		Activity screen = recommend.get();
		Gallery gallery = screen.findViewById(R.id.recommandactivity_gallery);
		assertTrue(AppHost.runUntil(() -> gallery.getAdapter() != null, 5000));
		AppHost.run(200);
		screen.findViewById(R.id.recommandactivity_button_play).performClick();
		assertEquals(VideoPlayerActivity.class.getName(), AppHost.nextIntent().getComponent().getClassName());
	}

	// ---- helpers ----

	private RecommandActivity startRecommend() {
		recommend = Robolectric.buildActivity(RecommandActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), RecommandActivity.class)).setup().visible();
		Gallery gallery = recommend.get().findViewById(R.id.recommandactivity_gallery);
		// Waits for the carousel's adapter, then lets 500 ms more of app time pass before handing
		// the screen back.
		assertTrue(AppHost.runUntil(() -> gallery.getAdapter() != null, 5000));
		AppHost.run(500);
		return recommend.get();
	}

	/**
	 * Starts the screen the recommend screen asked for, pausing and stopping the recommend screen
	 * as the system does (which also stops its carousel's auto-advance).
	 */
	private Activity leaveRecommend() {
		Intent intent = AppHost.nextIntent();
		// The recommend screen must have asked for an activity; the failing assertion names that
		// case instead of an NPE inside AppHost.start.
		assertNotNull(intent);
		recommend.pause().stop();
		return AppHost.start(intent);
	}

	/** Taps a slot of the tab bar as a finger would (the bar maps ACTION_UP's raw X to a slot). */
	private Activity openTab(int slot) {
		View bar = startRecommend().findViewById(R.id.tabwidget_relative);
		// With a 480-pixel-wide screen, slot 2 gives x = 480 * 5 / 10 = 240.
		float x = bar.getResources().getDisplayMetrics().widthPixels * (2 * slot + 1) / 10f;
		float y = bar.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// DOWN and UP at the same point 50 ms apart, as a finger's tap; the bar picks its slot
		// when ACTION_UP arrives.
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		return leaveRecommend();
	}

	/** Picks a page (0-based) from the page-number list that the book button opens. */
	private static void choosePage(Activity activity, int page) {
		activity.findViewById(R.id.c_page_navigator_btnBook).performClick();
		// Gives the page-number list time to be shown and laid out before its rows are read.
		AppHost.run(100);
		ListView numbers = activity.findViewById(R.id.c_page_navigator_lvNumbers);
		// The page index serves as the child index, the position and the id; the child index
		// matches the page only while the list is scrolled to its top.
		numbers.performItemClick(numbers.getChildAt(page), page, page);
	}

	/** The load of key fails as the network layer reports it; reconnect asks again and is answered. */
	private static void failAndReconnect(Activity activity, int key, ListView list) {
		// The adapter in place before the failure; the wait below needs a different one, so rows
		// left over from before do not count as the reload.
		Object shown = list.getAdapter();
		((BaseActivity) activity).onFailured(key, null);
		waitForDialog(null).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(AppHost.runUntil(() -> list.getAdapter() != shown && row(list, 0) != null, 5000));
	}

	private static int dataRows(ListView list) {
		// No adapter yet counts as no rows, so the waits can poll before the first load arrives.
		if (list.getAdapter() == null) {
			return 0;
		}
		// The adapter's count includes header and footer views: one header, ten items and one
		// footer give 12 - 1 - 1 = 10.
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	private static void waitForRows(ListView list, int rows) {
		// The row count can be right before layout has placed the rows, so the first row must also
		// be laid out.
		assertTrue(AppHost.runUntil(() -> dataRows(list) == rows && row(list, 0) != null, 5000));
	}

	private static void waitForFirstRow(ListView list, int textId, String text) {
		// Checks that the row exists before reading its text, since it is null until laid out.
		assertTrue(AppHost.runUntil(() -> row(list, 0) != null && text.equals(text(row(list, 0), textId)), 5000));
	}

	/** The laid-out row of data item index, or null while it is not shown. */
	private static View row(ListView list, int index) {
		// With one header and the list at its top, data item 1 is child 2; an index outside the
		// children gives null.
		return list.getChildAt(list.getHeaderViewsCount() + index - list.getFirstVisiblePosition());
	}

	private static void assertShowsPicture(ImageView image, int width) {
		// Waits for a bitmap of the server's width, which tells it apart from the smaller
		// placeholder.
		assertTrue(AppHost.runUntil(() -> image.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == width, 5000));
	}

	private static AlertDialog waitForDialog(AlertDialog not) {
		assertTrue(AppHost.runUntil(() -> {
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			// Skips the dialog passed in as not, and any dialog that is no longer showing.
			return d != null && d != not && d.isShowing();
		}, 5000));
		// Reads the latest dialog again, which is the one the wait accepted.
		return ShadowAlertDialog.getLatestAlertDialog();
	}
}
