/*
 * Starts ContentServer, mounts external storage with free space, and records each media source
 * ShadowMediaPlayer is asked about. Static download and activity state is reset before each test.
 * Tests reach the player through the recommend carousel, or the downloads screen through More, and
 * start downloads from buttons or from DownloadFactory.downManagers. They check the result in
 * three places: the DBManager row, whose video state is read by state; the file the DB names; and
 * the rows and dialogs on screen. HeldServer stops a transfer at half its bytes, so pause, cancel
 * and the download limit can be tested mid-way; release lets the transfer finish.
 */
package com.letv.android.client.music;

import static com.letv.android.client.music.AppHost.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.letv.android.client.music.event.DownTasks;
import com.letv.android.client.music.model.DownLoadInfo;
import com.letv.android.client.music.parser.DataBaseParser;
import com.letv.android.client.music.ui.MoreActivity;
import com.letv.android.client.music.ui.MoreDownLoad;
import com.letv.android.client.music.ui.PlayerFinishPage;
import com.letv.android.client.music.ui.RecommandActivity;
import com.letv.android.client.music.ui.VideoPlayerActivity;
import com.letv.android.client.music.util.DBManager;
import com.letv.android.client.music.util.DownloadFactory;
import com.sun.net.httpserver.HttpServer;

import contentserver.ContentServer;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.util.DataSource;

/**
 * Video downloads against the stand-in server: from the player and the finish page, the
 * downloads screen reached from More, the tab badge, leaving with downloads running, and playing a
 * finished download. Where a download must be caught half way, a small server here hands out the
 * stand-in's bytes and holds each answer at its middle until the test lets it go on.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoDownloadTest {

	private static final String DOWN_URL = "http://download.musicclient.example/video/";

	/**
	 * Each DataSource the media player was asked about, in order; finishedDownloadPlaysFromItsFile
	 * compares the first entry with the file path.
	 */
	private final List<DataSource> played = Collections.synchronizedList(new ArrayList<DataSource>());
	/**
	 * Only tests that need a held transfer create one; tearDown stops it when it is set.
	 */
	private HeldServer held;
	private DBManager db;

	@Before
	public void setUp() {
		ContentServer.start();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The device has room on its SD card (checked before a paused download resumes).
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
		// Each source the player prepares is recorded and reported as 60000 ms long with no
		// preparation delay.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> {
			played.add(ds);
			return new ShadowMediaPlayer.MediaInfo(60000, 0);
		});
		// Static state that outlives a test in this JVM.
		DownloadFactory.stopQuit();
		if (BaseActivity.activityList != null) {
			BaseActivity.activityList.clear();
		}
		VideoPlayerActivity.currentplayValue = 1;
		db = new DBManager(RuntimeEnvironment.getApplication());
	}

	@After
	public void tearDown() {
		if (held != null) {
			held.stop();
		}
		DownloadFactory.stopQuit();
	}

	// ---- jobs ----

	@Test
	public void playerDownloadButtonSavesTheServersFile() throws Exception {
		VideoPlayerActivity player = playerFromRecommend();
		player.findViewById(R.id.vpa_button_download).performClick();
		assertEquals(str(R.string.vpn_dowload_dialog_message1), latestMessage());

		// The tests wait for state "2" as the finished state; the saved file must then equal the
		// bytes serverBytes fetches from the same URL.
		assertTrue(AppHost.runUntil(() -> "2".equals(state("v15001")), 10000));
		assertArrayEquals(serverBytes("v15001"), fileOf("v15001"));

		player.findViewById(R.id.vpa_button_download).performClick();
		// A second click on a video that is already recorded gives message0 instead of message1.
		assertEquals(str(R.string.vpn_dowload_dialog_message0), latestMessage());
	}

	@Test
	public void finishPageDownloadSavesTheServersFile() throws Exception {
		VideoPlayerActivity player = playerFromRecommend();
		player.findViewById(R.id.vpa_button_finish).performClick();
		Activity finish = AppHost.startNext();
		assertTrue(finish instanceof PlayerFinishPage);

		finish.findViewById(R.id.player_finish_page_linear_download).performClick();
		assertEquals(str(R.string.vpn_dowload_dialog_message1), latestMessage());
		assertTrue(AppHost.runUntil(() -> "2".equals(state("v15001")), 10000));
		assertArrayEquals(serverBytes("v15001"), fileOf("v15001"));
	}

	@Test
	public void playerDownloadNeedsStorageAndAUrl() throws Exception {
		VideoPlayerActivity player = playerFromRecommend();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		player.findViewById(R.id.vpa_button_download).performClick();
		assertEquals(str(R.string.vpn_dowload_dialog_message4), latestMessage());
		assertNull(db.getReplayVideo("v15001"));

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// playerInfo is static, so blanking its first video's download URL and then starting a new
		// player from the same intent gives a player with no URL.
		VideoPlayerActivity.playerInfo.getvideoList().get(0).setStrdownloadurl("");
		Activity noUrl = AppHost.start(new Intent(player.getIntent()));
		noUrl.findViewById(R.id.vpa_button_download).performClick();
		assertEquals(str(R.string.vpn_dowload_dialog_message5), latestMessage());
		assertNull(db.getReplayVideo("v15001"));
	}

	@Test
	public void downloadsScreenShowsProgressPausesAndResumesFromStoredLength() throws Exception {
		held = new HeldServer("v15001");
		MoreActivity more = moreActivity();
		DownloadFactory.downManagers(more, info("v15001", held.url("v15001")));
		MoreDownLoad screen = openDownloads(more);

		View row = row(screen, "Song v15001");
		ProgressBar bar = row.findViewById(R.id.prgbarDown);
		// HeldServer sends only the first half and then waits, so the progress stops above 0 and
		// below 100, and the percentage label is shown.
		assertTrue(AppHost.runUntil(() -> bar.getProgress() > 0, 10000));
		assertTrue(bar.getProgress() < 100);
		assertEquals("正在加载", text(row, R.id.txtState));
		assertTrue(text(row, R.id.txtjindu).endsWith("%"));

		DownTasks first = DownloadFactory.getTaskList().get("v15001");
		button(row, R.id.btnPause).performClick();
		// Pausing sets state "4" at once, but the transfer thread is still blocked in the held
		// response. Releasing it lets the task end, so the stored length settles.
		assertEquals("4", state("v15001"));
		held.release("v15001");
		assertTrue(AppHost.runUntil(() -> first.getStatus() == AsyncTask.Status.FINISHED, 10000));
		AppHost.run(200);
		View paused = row(screen, "Song v15001");
		assertEquals("暂停加载", text(paused, R.id.txtState));
		// The DB keeps the number of bytes written so far, and it must match the partial file's
		// length.
		long stored = db.getReplayVideo("v15001").getVideoStartLength();
		assertTrue(stored > 0 && stored < held.body.length);
		assertEquals(stored, new File(db.getFileName("v15001")).length());

		button(paused, R.id.btnPause).performClick();
		assertTrue(AppHost.runUntil(() -> "2".equals(state("v15001")), 10000));
		// Resuming asks only for the rest, from the stored offset: after 5000 bytes the header is
		// "bytes=5000-". The joined file must equal the whole body.
		assertEquals("bytes=" + stored + "-", held.lastRange());
		assertArrayEquals(held.body, fileOf("v15001"));
	}

	@Test
	public void pauseOfADownloadNoLongerRegisteredDoesNothing() {
		// As after leaving with downloads running: stopQuit has emptied the task maps.
		DownloadFactory.stopTask("v15001");
		// stopTask on an id that is not in the task map changes nothing and does not throw.
		assertTrue(DownloadFactory.getTaskList().isEmpty());
	}

	@Test
	public void cancellingARunningDownloadDropsItsRowAndFile() throws Exception {
		held = new HeldServer("v15001");
		MoreActivity more = moreActivity();
		DownloadFactory.downManagers(more, info("v15001", held.url("v15001")));
		MoreDownLoad screen = openDownloads(more);
		// String.valueOf covers the time before the DB row exists. A null name becomes the path
		// "null", a file that does not exist and has length 0, so the wait goes on.
		assertTrue(AppHost.runUntil(() -> new File(String.valueOf(db.getFileName("v15001"))).length() > 0, 10000));
		File file = new File(db.getFileName("v15001"));

		button(row(screen, "Song v15001"), R.id.btnCancel).performClick();
		confirm();
		// The held handler is released after the cancel so it can end; the DB row must then go
		// away.
		held.release("v15001");
		assertTrue(AppHost.runUntil(() -> db.getReplayVideo("v15001") == null, 10000));
		AppHost.run(200);
		assertFalse(file.exists());
		assertTrue(DownloadFactory.getTaskList().isEmpty());
		// Group 0 lists unfinished downloads and group 1 finished ones; each title ends with its
		// count as " ( n )".
		assertEquals(str(R.string.MoreActivity_NoFinish) + " ( 0 )", groupTitle(screen, 0));
	}

	@Test
	public void deletingAFinishedDownloadDropsItsRowAndFile() throws Exception {
		MoreActivity more = moreActivity();
		downloadFinished(more, "v15001");
		File file = new File(db.getFileName("v15001"));
		MoreDownLoad screen = openDownloads(more);

		button(row(screen, "Song v15001"), R.id.btnFinishDel).performClick();
		confirm();
		AppHost.run(200);
		assertNull(db.getReplayVideo("v15001"));
		assertFalse(file.exists());
		assertEquals(str(R.string.MoreActivity_Finish) + " ( 0 )", groupTitle(screen, 1));
	}

	@Test
	public void deleteAllDropsEveryDownloadThenReportsAnEmptyList() throws Exception {
		held = new HeldServer("v15002");
		MoreActivity more = moreActivity();
		downloadFinished(more, "v15001");
		DownloadFactory.downManagers(more, info("v15002", held.url("v15002")));
		assertTrue(AppHost.runUntil(() -> new File(String.valueOf(db.getFileName("v15002"))).length() > 0, 10000));
		File done = new File(db.getFileName("v15001"));
		File running = new File(db.getFileName("v15002"));
		MoreDownLoad screen = openDownloads(more);

		// Removes both the finished v15001 and the still-held v15002; isDownBlank gives 0 once
		// nothing is stored.
		screen.findViewById(R.id.btnDel).performClick();
		confirm();
		held.release("v15002");
		AppHost.run(300);
		assertEquals(0, db.isDownBlank());
		assertFalse(done.exists());
		assertFalse(running.exists());
		assertEquals(str(R.string.MoreActivity_NoFinish) + " ( 0 )", groupTitle(screen, 0));
		assertEquals(str(R.string.MoreActivity_Finish) + " ( 0 )", groupTitle(screen, 1));

		// With nothing left, Del shows the DownBlank message instead of a confirmation.
		screen.findViewById(R.id.btnDel).performClick();
		assertEquals(str(R.string.MoreActivity_DownBlank), latestMessage());
	}

	@Test
	public void withALimitOfTwoTheThirdDownloadWaitsUntilOneFinishes() throws Exception {
		held = new HeldServer("v15001", "v15002", "v15003");
		MoreActivity more = moreActivity();
		MoreDownLoad screen = openDownloads(more);
		screen.findViewById(R.id.btnDownSet).performClick();
		AlertDialog setting = ShadowAlertDialog.getLatestAlertDialog();
		// Item 1 sets a limit of two, as the assertion shows; item 0 sets one, as shown in
		// chosenDownloadCountIsKeptForTheNextMoreTab.
		shadowOf(setting).clickOnItem(1);
		setting.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals(2, DownloadFactory.getMaxDownloadTaskCount());

		for (String id : new String[] {"v15001", "v15002", "v15003"}) {
			DownloadFactory.downManagers(more, info(id, held.url(id)));
		}
		AppHost.run(300);
		// The screen is opened again after all three rows exist, so row() can find v15003.
		screen = openDownloads(more);
		// With the limit at two, the first two run (state "1") and the third waits (state "0")
		// under the waiting label.
		assertEquals("1", state("v15001"));
		assertEquals("1", state("v15002"));
		assertEquals("0", state("v15003"));
		assertEquals("等待加载", text(row(screen, "Song v15003"), R.id.txtState));

		held.release("v15001");
		assertTrue(AppHost.runUntil(() -> "2".equals(state("v15001")), 10000));
		// When v15001 finishes, its place is freed and v15003 starts while v15002 is still held.
		assertTrue(AppHost.runUntil(() -> "1".equals(state("v15003")), 5000));
		assertEquals("1", state("v15002"));

		held.release("v15002");
		held.release("v15003");
		assertTrue(AppHost.runUntil(() -> "2".equals(state("v15002")) && "2".equals(state("v15003")), 10000));
		for (String id : new String[] {"v15001", "v15002", "v15003"}) {
			assertArrayEquals(held.body(id), fileOf(id));
		}
	}

	@Test
	public void chosenDownloadCountIsKeptForTheNextMoreTab() {
		MoreDownLoad screen = openDownloads(moreActivity());
		screen.findViewById(R.id.btnDownSet).performClick();
		AlertDialog setting = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(setting).clickOnItem(0);
		setting.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.run(50);
		assertEquals(1, DownloadFactory.getMaxDownloadTaskCount());

		// A new MoreActivity and downloads screen still report one, and the dialog preselects item
		// 0.
		screen = openDownloads(moreActivity());
		assertEquals(1, DownloadFactory.getMaxDownloadTaskCount());
		screen.findViewById(R.id.btnDownSet).performClick();
		setting = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(0, setting.getListView().getCheckedItemPosition());

		// OK on the preselected choice keeps it.
		setting.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.run(50);
		assertEquals(1, DownloadFactory.getMaxDownloadTaskCount());
	}

	@Test
	public void tabBadgeCountsDownloadsUntilTheyFinish() throws Exception {
		VideoPlayerActivity player = playerFromRecommend();
		RecommandActivity recommend = (RecommandActivity) BaseActivity.activityList.get(0);
		TextView badge = recommend.findViewById(R.id.tabwidget_txtView_downloadball);
		// The badge is on the recommend screen at the head of activityList and stays hidden while
		// no download is running.
		assertEquals(View.GONE, badge.getVisibility());

		player.findViewById(R.id.vpa_button_download).performClick();
		assertEquals(View.VISIBLE, badge.getVisibility());
		// The badge shows the count of running downloads, here 1, and hides again once the
		// download reaches state "2".
		assertEquals("1", badge.getText().toString());

		assertTrue(AppHost.runUntil(() -> "2".equals(state("v15001")), 10000));
		assertEquals(View.GONE, badge.getVisibility());
	}

	@Test
	public void leavingWithADownloadRunningAsksTwiceThenPausesIt() throws Exception {
		held = new HeldServer("v15001");
		RecommandActivity recommend = recommend();
		assertEquals(DownloadFactory.CUR_STATE_INSERT_SUCCEED,
				DownloadFactory.downManagers(recommend, info("v15001", held.url("v15001"))));
		assertEquals(1, DownloadFactory.getDownloadNumber());

		// onKeyDown is called directly with a back key. The exit question comes first, then a
		// second one that names one running download.
		recommend.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(str(R.string.recommandactivity_dialog_exit), latestMessage());
		confirm();
		assertEquals(str(R.string.recommandactivity_dialog_exit_download1) + 1
				+ str(R.string.recommandactivity_dialog_exit_download2), latestMessage());
		confirm();

		assertTrue(recommend.isFinishing());
		// Leaving pauses the download (state "4") instead of deleting it, and leaves no task
		// counted; the release after that lets the held handler end.
		assertEquals("4", state("v15001"));
		assertEquals(0, DownloadFactory.getDownloadNumber());
		held.release("v15001");
	}

	@Test
	public void finishedDownloadPlaysFromItsFile() throws Exception {
		MoreActivity more = moreActivity();
		downloadFinished(more, "v15001");
		MoreDownLoad screen = openDownloads(more);

		button(row(screen, "Song v15001"), R.id.btnFinishPlay).performClick();
		Activity player = AppHost.startNext();
		assertTrue(player instanceof VideoPlayerActivity);
		SurfaceView surface = player.findViewById(R.id.vpa_surfaceView);
		// Each callback registered on the fake surface holder gets surfaceCreated called directly;
		// the first source recorded in played must then be the finished download's file path.
		for (SurfaceHolder.Callback cb : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
			cb.surfaceCreated(surface.getHolder());
		}
		String path = db.getFileName("v15001");
		assertTrue(AppHost.runUntil(() -> !played.isEmpty(), 5000));
		assertEquals(DataSource.toDataSource(path), played.get(0));
	}

	// ---- how the app is reached ----

	/** Recommend screen, first carousel item (a type-1 video, v15001) tapped: the player. */
	private VideoPlayerActivity playerFromRecommend() {
		RecommandActivity recommend = recommend();
		Gallery gallery = recommend.findViewById(R.id.recommandactivity_gallery);
		// Waits for the carousel's adapter to hold items, then clicks the Gallery's selected item
		// with its own view, position and id.
		assertTrue(AppHost.runUntil(() -> gallery.getAdapter() != null && gallery.getAdapter().getCount() > 0, 10000));
		gallery.performItemClick(gallery.getSelectedView(), gallery.getSelectedItemPosition(),
				gallery.getSelectedItemId());
		Activity player = AppHost.startNext();
		assertTrue(player instanceof VideoPlayerActivity);
		return (VideoPlayerActivity) player;
	}

	/** The More tab, opened from the recommend screen (the first screen after the start). */
	private MoreActivity moreActivity() {
		// Built first so that activityList has a RecommandActivity ahead of More.
		recommend();
		return Robolectric.buildActivity(MoreActivity.class, new Intent()).setup().visible().get();
	}

	private static RecommandActivity recommend() {
		return Robolectric.buildActivity(RecommandActivity.class, new Intent()).setup().visible().get();
	}

	/** More, row 0. */
	private MoreDownLoad openDownloads(MoreActivity more) {
		ListView list = more.findViewById(R.id.listViewMoreItem);
		// Row 0 of the More list must open MoreDownLoad.
		list.performItemClick(list.getChildAt(0), 0, 0);
		Activity screen = AppHost.startNext();
		assertTrue(screen instanceof MoreDownLoad);
		AppHost.run(100);
		return (MoreDownLoad) screen;
	}

	/** A row as the player builds it for a video of the stand-in's catalogue. */
	private static DownLoadInfo info(String id, String downUrl) {
		// row() finds a download by its title, "Song " + id. downUrl picks the server for the
		// transfer: DOWN_URL for one that runs to the end, or a HeldServer URL for one held half
		// way.
		return DataBaseParser.getDownLoadInfo(id, "Song " + id, "http://media.musicclient.example/play/" + id,
				"Singer", "http://img.musicclient.example/img/mv/" + id + ".png", "story", downUrl, "0", 0L, 0L,
				null, "1", "s15001", "0", "intro");
	}

	private void downloadFinished(BaseActivity from, String id) {
		DownloadFactory.downManagers(from, info(id, DOWN_URL + id + ".mp4"));
		// Uses DOWN_URL, which HeldServer does not hold, and waits for state "2".
		assertTrue(AppHost.runUntil(() -> "2".equals(state(id)), 10000));
	}

	// ---- what the user sees ----

	/** The list row whose title reads title, after the list has laid out. */
	private static View row(MoreDownLoad screen, String title) {
		ExpandableListView list = screen.findViewById(R.id.expdViewDown);
		AppHost.run(100);
		// Measuring and laying out at 480 by 2000 pixels makes the list build its child views, so
		// getChildAt can reach the rows.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 2000);
		for (int i = 0; i < list.getChildCount(); i++) {
			View child = list.getChildAt(i);
			// Unfinished rows carry txtTitle and finished rows carry txtFinishTitle; a child with
			// neither is skipped.
			TextView t = child.findViewById(R.id.txtTitle);
			if (t == null) {
				t = child.findViewById(R.id.txtFinishTitle);
			}
			if (t != null && title.equals(t.getText().toString())) {
				return child;
			}
		}
		throw new AssertionError("no row " + title);
	}

	private static String groupTitle(MoreDownLoad screen, int group) {
		ExpandableListView list = screen.findViewById(R.id.expdViewDown);
		// The group object's toString is the header text, e.g. the NoFinish string followed by " (
		// 0 )".
		return list.getExpandableListAdapter().getGroup(group).toString();
	}

	private static Button button(View row, int id) {
		return (Button) row.findViewById(id);
	}

	private static String latestMessage() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	private static void confirm() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs the work the click posted before the test checks what it
		// did.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String str(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	private String state(String id) {
		DownLoadInfo row = db.getReplayVideo(id);
		// Null when the DB has no row for id, as after a cancel or a delete.
		return row == null ? null : row.getVideoState();
	}

	private byte[] fileOf(String id) throws Exception {
		return Files.readAllBytes(new File(db.getFileName(id)).toPath());
	}

	/** The bytes the stand-in serves for the video's download URL. */
	static byte[] serverBytes(String id) throws Exception {
		// Fetches the same URL that downloadFinished gives the app, so the result is the bytes a
		// finished download must hold.
		HttpURLConnection c = (HttpURLConnection) new URL(DOWN_URL + id + ".mp4").openConnection();
		try (InputStream in = c.getInputStream()) {
			return in.readAllBytes();
		} finally {
			c.disconnect();
		}
	}

	/**
	 * Serves the stand-in's bytes of some videos on localhost. A request without a Range gets the
	 * first half at once and the rest only after release(id); a Range request is answered at once
	 * (206).
	 */
	private static final class HeldServer {
		/**
		 * bodies holds the bytes each id must produce; gates holds one latch per id, opened by
		 * release or stop.
		 */
		final Map<String, byte[]> bodies = new ConcurrentHashMap<>();
		final Map<String, CountDownLatch> gates = new ConcurrentHashMap<>();
		/**
		 * The Range header of each request in order, recorded as "null" when the header is absent.
		 */
		final List<String> ranges = Collections.synchronizedList(new ArrayList<String>());
		/**
		 * The first id's bytes; tests that serve a single id compare against these.
		 */
		final byte[] body;
		final HttpServer http;

		HeldServer(String... ids) throws Exception {
			for (String id : ids) {
				bodies.put(id, serverBytes(id));
				gates.put(id, new CountDownLatch(1));
			}
			body = bodies.get(ids[0]);
			// Port 0 takes a free port, which url() reads back; the backlog is 10.
			http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("localhost"), 0), 10);
			http.createContext("/held/", ex -> {
				String path = ex.getRequestURI().getPath();
				// Cutting "/held/v15001.mp4" from index 6 up to four characters before the end
				// gives "v15001".
				String id = path.substring(6, path.length() - 4);
				byte[] b = bodies.get(id);
				String range = ex.getRequestHeaders().getFirst("Range");
				ranges.add(String.valueOf(range));
				// Only the form "bytes=N-" is read: "bytes=1234-" gives start 1234, and the reply
				// length is b.length - start.
				int start = range == null ? 0 : Integer.parseInt(range.substring(6, range.length() - 1));
				try (OutputStream out = ex.getResponseBody()) {
					ex.sendResponseHeaders(range == null ? 200 : 206, b.length - start);
					if (range == null) {
						// For a 1001-byte body, 500 bytes are written and flushed so the app sees
						// progress. The handler then waits up to 20 seconds for release before
						// writing the other 501.
						out.write(b, 0, b.length / 2);
						out.flush();
						gates.get(id).await(20, TimeUnit.SECONDS);
						out.write(b, b.length / 2, b.length - b.length / 2);
					} else {
						out.write(b, start, b.length - start);
					}
				} catch (Exception e) {
					// the app hung up
				} finally {
					ex.close();
				}
			});
			// A cached pool gives each request its own thread, so one held reply does not block
			// the others; daemon threads do not keep the JVM alive.
			http.setExecutor(Executors.newCachedThreadPool(r -> {
				Thread t = new Thread(r, "held-server");
				t.setDaemon(true);
				return t;
			}));
			http.start();
		}

		String url(String id) {
			return "http://localhost:" + http.getAddress().getPort() + "/held/" + id + ".mp4";
		}

		byte[] body(String id) {
			return bodies.get(id);
		}

		void release(String id) {
			gates.get(id).countDown();
		}

		String lastRange() {
			// At least one request must have arrived before this is called.
			return ranges.get(ranges.size() - 1);
		}

		void stop() {
			// Opening every gate lets any handler still waiting finish before the server stops
			// with no delay.
			for (CountDownLatch gate : gates.values()) {
				gate.countDown();
			}
			http.stop(0);
		}
	}
}
