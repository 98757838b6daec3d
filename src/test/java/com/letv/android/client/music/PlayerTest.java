/*
 * Drives the app's video player under Robolectric as a user reaches it: each test taps a row of
 * the MV list or of an album page, then checks what the shadow MediaPlayer was given and how the
 * screen reacts. startHost makes every MediaPlayer the app builds report a 60000 ms, 640x360 clip
 * and records it in players, so lastPlayer is the newest one. startPlayer, complete and
 * pickFromGallery all wait through awaitNewPlayer, which fires the prepared callback by hand once
 * the app has started a new player. run steps the main looper in 50 ms slices, and syncSurface
 * creates or destroys the SurfaceView's surface around each slice to match what is shown.
 * playerController and surfaceUp are static state that startPlayer sets and closePlayer clears.
 */
package com.letv.android.client.music;

import static com.letv.android.client.music.AppHost.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.text.Layout;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.letv.android.client.music.model.RecordInfo;
import com.letv.android.client.music.parser.DataBaseParser;
import com.letv.android.client.music.ui.AddMusicToList;
import com.letv.android.client.music.ui.DetailActivity;
import com.letv.android.client.music.ui.PlayerFinishPage;
import com.letv.android.client.music.ui.SubPlayList;
import com.letv.android.client.music.ui.VideoActivity;
import com.letv.android.client.music.ui.VideoPlayerActivity;
import com.letv.android.client.music.util.DBManager;
import com.letv.android.client.music.util.LetvTaskMark;
import com.letv.android.client.music.util.SysUtil;

import contentserver.ContentServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/**
 * The player (VideoPlayerActivity) and the page after playback (PlayerFinishPage), reached as the
 * app reaches them, playing the stand-in server's MVs. The test plays the system's part for the
 * media (any source is a 60 s clip of 640x360, prepared once the app has started its player) and
 * for the player's SurfaceView.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

	/** Every MediaPlayer the app created, oldest first. */
	private static final List<ShadowMediaPlayer> players = new CopyOnWriteArrayList<>();

	/**
	 * Controller of the player most recently built by startPlayer; static so the helpers and
	 * closePlayer can reach it without passing it around.
	 */
	private static ActivityController<VideoPlayerActivity> playerController;

	/** Whether the host has given the player's SurfaceView its surface. */
	private static boolean surfaceUp;

	@Before
	public void setUp() {
		// Each test starts its own server and media setup, and clears the list of players so that
		// lastPlayer cannot point at a shadow left by an earlier test.
		startHost();
	}

	@After
	public void tearDown() {
		// Closes any player a test left open, so the next test's startPlayer begins with no
		// controller.
		closePlayer();
	}

	/** As the system destroys a player still open when the app ends, resetting its statics. */
	static void closePlayer() {
		// A player that was already destroyed, as leave and
		// addToListFloatsOverThePlayerAndClosesWithIt do, must not be driven through pause, stop
		// and destroy a second time.
		if (playerController != null && !playerController.get().isDestroyed()) {
			playerController.pause().stop().destroy();
		}
		playerController = null;
	}

	/** The server, the media every source plays, and the player's static index as a new process has it. */
	static void startHost() {
		ContentServer.start();
		VideoPlayerActivity.currentplayValue = 1;
		// Cleared before the create listener is installed, so the list counts only the players
		// made in this test; awaitNewPlayer compares against its size.
		players.clear();
		// Every data source reports a duration of 60000 ms, which is the length the seek test's
		// half-way tap is measured against.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(60000, -1));
		ShadowMediaPlayer.setCreateListener((mp, shadow) -> {
			// The shadow's private size fields are set by reflection so the player sees a 640x360
			// video; doubleTapTogglesFullScreen relies on the 360/640 ratio.
			ReflectionHelpers.setField(shadow, "videoWidth", 640);
			ReflectionHelpers.setField(shadow, "videoHeight", 360);
			// Recorded at creation, before any data source or prepare, so awaitNewPlayer first
			// sees the count grow and then waits for the STARTED state.
			players.add(shadow);
		});
	}

	// ---- the player ----

	@Test
	public void tapOnMvRowPlaysItsResolvedUrl() {
		VideoPlayerActivity player = playFromMvList(0);

		// Row 0 of the MV list resolves to v15001; the comparison is made on the DataSource that
		// media() builds.
		assertEquals(media("v15001"), lastPlayer().getDataSource());
		assertTrue(lastPlayer().isReallyPlaying());
		assertEquals("雨后的街", text(player, R.id.vpa_rltlllr_txtView_song));
		assertEquals("林小雨", text(player, R.id.vpa_rltlllr_txtView_singer));
	}

	@Test
	public void networkChangeOnADeviceWithoutMobileDataKeepsPlaying() {
		VideoPlayerActivity player = playFromMvList(0);
		ConnectivityManager cm = (ConnectivityManager) player.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Removes the mobile network info, as on a device without mobile data, before the
		// connectivity change is broadcast.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		player.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		// Gives the app 100 ms of looper time to react to the broadcast before playback is
		// checked.
		run(player, () -> false, 100);
		assertTrue(lastPlayer().isReallyPlaying());
	}

	@Test
	public void pauseResumeAndSeek() {
		VideoPlayerActivity player = playFromMvList(0);
		// 1.5 s of play first, so the pause toggle acts on media that is running.
		run(player, () -> false, 1500);

		View pause = player.findViewById(R.id.vpa_imgView_pause);
		pause.performClick();
		run(player, () -> false, 100);
		assertFalse(lastPlayer().isReallyPlaying());
		pause.performClick();
		run(player, () -> false, 100);
		assertTrue(lastPlayer().isReallyPlaying());

		SeekBar bar = player.findViewById(R.id.vpa_seekBar_video);
		// A touch at the bar's horizontal middle. With a 60000 ms clip, half way is 30000 ms; the
		// 3000 ms delta allows for the bar's padding and thumb offset moving the touch off the
		// exact middle.
		tap(bar, bar.getWidth() / 2f, bar.getHeight() / 2f);
		run(player, () -> false, 100);
		assertEquals(30000, lastPlayer().getCurrentPositionRaw(), 3000);
	}

	@Test
	public void controlsHideAfterFiveSecondsAndTapShowsThem() {
		VideoPlayerActivity player = playFromMvList(0);
		View top = player.findViewById(R.id.vpa_linear_playvideo_top);
		// At 1.5 s the top bar is still shown; after 4 s more, 5.5 s in all, it has been hidden.
		run(player, () -> false, 1500);
		assertEquals(View.VISIBLE, top.getVisibility());

		run(player, () -> false, 4000);
		assertEquals(View.GONE, top.getVisibility());

		// A click on the surface brings the controls back.
		player.findViewById(R.id.vpa_surfaceView).performClick();
		run(player, () -> false, 100);
		assertEquals(View.VISIBLE, top.getVisibility());
	}

	@Test
	public void doubleTapTogglesFullScreen() {
		VideoPlayerActivity player = playFromMvList(0);
		run(player, () -> false, 500);
		SurfaceView surface = player.findViewById(R.id.vpa_surfaceView);
		int w = player.getWindowManager().getDefaultDisplay().getWidth();
		int h = player.getWindowManager().getDefaultDisplay().getHeight();
		// Before full screen the surface keeps the video's aspect, with integer division: on a 320
		// px wide display, 320 * 360 / 640 = 180 px high.
		assertEquals(w * 360 / 640, surface.getLayoutParams().height);

		// The first double tap fills the whole display.
		doubleTap(player, surface);
		assertEquals(w, surface.getLayoutParams().width);
		assertEquals(h, surface.getLayoutParams().height);

		// A second double tap returns the surface to the height that fits the aspect.
		doubleTap(player, surface);
		assertEquals(w * 360 / 640, surface.getLayoutParams().height);
	}

	@Test
	public void playModesChooseTheNextItemAtCompletion() {
		// Album al01 is v15001..v15004; a tap on its first row queues it in that order.
		VideoPlayerActivity player = playFromAlbum("al01", 0);
		List<DataSource> album = Arrays.asList(media("v15001"), media("v15002"), media("v15003"),
				media("v15004"));

		// In order mode, the end of v15001 moves on to v15002.
		assertEquals(media("v15002"), complete(player)); // order

		View mode = player.findViewById(R.id.vpa_button_model);
		// Each click on the mode button moves to the next mode and toasts its name: random, then
		// single repeat, then circle.
		mode.performClick();
		assertEquals(player.getString(R.string.vpn_playtype_random), ShadowToast.getTextOfLatestToast());
		// Random may pick any item of the album, so only membership is checked.
		assertTrue(album.contains(complete(player)));

		mode.performClick();
		assertEquals(player.getString(R.string.vpn_playtype_onecircle), ShadowToast.getTextOfLatestToast());
		// In single repeat, completion starts the same source again.
		DataSource same = lastPlayer().getDataSource();
		assertEquals(same, complete(player));

		mode.performClick();
		assertEquals(player.getString(R.string.vpn_playtype_circle), ShadowToast.getTextOfLatestToast());
		// After random and repeat the current item may be any one, so the gallery is used to reach
		// the last item at position 3 unless it is already playing.
		if (!media("v15004").equals(lastPlayer().getDataSource())) { // random may have picked it
			pickFromGallery(player, 3);
		}
		assertEquals(media("v15004"), lastPlayer().getDataSource());
		// Circle mode wraps from the last item back to the first.
		assertEquals(media("v15001"), complete(player));
	}

	@Test
	public void galleryPicksAnotherItemOfTheQueue() {
		VideoPlayerActivity player = playFromAlbum("al01", 0);

		// Opens the album list panel; the gallery's position 2 is the third item, v15003.
		player.findViewById(R.id.vpa_albumContainer_playlist).performClick();
		assertEquals(View.VISIBLE,
				player.findViewById(R.id.vpa_linear_albumContainer_listContainer).getVisibility());
		pickFromGallery(player, 2);

		assertEquals(media("v15003"), lastPlayer().getDataSource());
		assertEquals("纸飞机", text(player, R.id.vpa_rltlllr_txtView_song));
	}

	@Test
	public void detailFloatsOverThePlayingVideoUntilTapped() {
		VideoPlayerActivity player = playFromMvList(0);

		player.findViewById(R.id.vpa_button_detail).performClick();
		Activity detail = startOnTop(player);

		assertTrue(detail instanceof DetailActivity);
		assertFalse(detail.isFinishing());
		assertTrue(lastPlayer().isReallyPlaying());
		assertEquals("雨后的街", text(detail, R.id.detailactivity_txtView_song));
		assertEquals("林小雨", text(detail, R.id.detailactivity_txtView_singer));
		assertEquals("林小雨首支单曲的MV。", text(detail, R.id.detailactivity_txtView_detail));

		// A tap on the detail screen closes it.
		AppHost.tap(detail, detail.findViewById(R.id.detailactivity_txtView_singer));
		// The player is the activity passed to run, so its surface keeps being synced while the
		// detail screen finishes.
		assertTrue(run(player, detail::isFinishing, 500));
		// Resumes the player as the system does once the screen above it has gone; the player must
		// not finish when it comes back.
		playerController.resume();
		assertFalse(player.isFinishing());
	}

	@Test
	public void historyRowAndResumePointAreStoredAndASecondPlayResumes() {
		VideoPlayerActivity player = playFromMvList(0);
		// 3 s of play, so that the paused position is at least 2000 ms.
		run(player, () -> false, 3000);
		player.findViewById(R.id.vpa_imgView_pause).performClick();
		int stopped = lastPlayer().getCurrentPositionRaw();
		assertTrue(stopped >= 2000);

		RecordInfo row = new DBManager(player).getRcordInfo().get(0);
		assertEquals("v15001", row.getId());
		assertEquals("雨后的街", row.getSongtitle());
		// The history row's addtime holds exactly the position at which playback was paused.
		assertEquals(stopped, row.getAddtime());

		// After leaving the player, a second play of the same row must start from the stored
		// point, within 1000 ms.
		leave(player);
		playFromMvList(0);
		assertEquals(stopped, lastPlayer().getCurrentPositionRaw(), 1000);
	}

	@Test
	public void pauseStaysAfterLeavingAndComingBack() {
		VideoPlayerActivity player = playFromMvList(0); // its first play writes the history row
		run(player, () -> false, 1500);
		player.findViewById(R.id.vpa_imgView_pause).performClick();
		// Pause and stop, as when the user leaves the app; during the run the stopped state makes
		// syncSurface destroy the surface.
		playerController.pause().stop();
		run(player, () -> false, 500);

		// Coming back makes the app build a new MediaPlayer, which the growth of the count shows.
		// awaitNewPlayer is not used because it would wait for STARTED.
		int before = players.size();
		playerController.restart().resume();
		assertTrue(run(player, () -> players.size() > before, 10000));
		run(player, () -> false, 100);
		// The new player is prepared by hand, and after that it must stay paused.
		lastPlayer().invokePreparedListener();
		run(player, () -> false, 500);
		assertFalse(lastPlayer().isReallyPlaying());
	}

	@Test
	public void galleryPlaysAnItemAlreadyDownloaded() {
		VideoPlayerActivity player = playFromAlbum("al01", 0);
		DBManager db = new DBManager(player);
		// A download row for v15003 with its file name set makes the player use that local path
		// instead of the server URL.
		db.insertData(DataBaseParser.getDownLoadInfo("v15003", "纸飞机", null, null, null, null, null, "2", 0L, 0L,
				null, null, null, "0", null));
		db.updateFileName("v15003", "/sdcard/v15003.mp4");

		pickFromGallery(player, 2);
		assertEquals(DataSource.toDataSource("/sdcard/v15003.mp4"), lastPlayer().getDataSource());
	}

	@Test
	public void endOfTheQueueOpensTheFinishPage() {
		VideoPlayerActivity player = playFromMvList(0);

		// A single MV is the whole queue, so its completion ends the queue.
		lastPlayer().invokeCompletionListener();

		assertTrue(player.isFinishing());
		assertEquals(PlayerFinishPage.class.getName(), AppHost.nextIntent().getComponent().getClassName());
	}

	@Test
	public void addToListFloatsOverThePlayerAndClosesWithIt() {
		VideoPlayerActivity player = playFromMvList(0);

		player.findViewById(R.id.vpn_linear_addto).performClick();
		Activity add = startOnTop(player);

		assertTrue(add instanceof AddMusicToList);
		assertEquals("v15001", add.getIntent().getStringExtra("videoid"));
		assertEquals("雨后的街", add.getIntent().getStringExtra("title"));
		assertEquals("林小雨", add.getIntent().getStringExtra("actor"));
		assertEquals("http://media.musicclient.example/play/v15001?format=mp4&vid=v15001",
				add.getIntent().getStringExtra("playurl"));
		assertFalse(add.isFinishing());

		// The video ends under it: the player closes, and takes the menu with it.
		lastPlayer().invokeCompletionListener();
		assertTrue(run(player, add::isFinishing, 500));
		playerController.stop().destroy(); // as the system ends the finished player
	}

	@Test
	public void randomModeCanPlayEveryItemOfTheQueue() {
		// Album al08 is v7004, v7005.
		VideoPlayerActivity player = playFromAlbum("al08", 0);
		// One click moves from order mode to random mode.
		player.findViewById(R.id.vpa_button_model).performClick();

		List<DataSource> played = new ArrayList<>();
		// The loop stops as soon as v7005 has played; 30 completions give a random choice over
		// both items many chances to reach it.
		for (int i = 0; i < 30 && !played.contains(media("v7005")); i++) {
			played.add(complete(player));
		}
		assertTrue(played.contains(media("v7005")));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // real text sizes
	public void topBarShowsWholeOnA320PxScreen() {
		VideoPlayerActivity player = playFromMvList(0);
		View top = player.findViewById(R.id.vpa_linear_playvideo_top);
		// Waits up to 2 s for the top bar to be shown.
		assertTrue(run(player, top::isShown, 2000));
		// Confirms that the display is 320 px wide, the width this test checks against.
		assertEquals(320, player.getResources().getDisplayMetrics().widthPixels);

		// Each of these buttons must be shown whole, and any text it has must fit on one line.
		for (int id : new int[] {R.id.vpa_button_finish, R.id.vpa_button_detail, R.id.vpa_button_download,
				R.id.vpa_button_top_back}) {
			assertShowsWhole(player.findViewById(id));
		}
		for (int id : new int[] {R.id.vpn_linear_weiboshare, R.id.vpn_linear_addto}) {
			// For these two containers, their first child is the view that is checked.
			assertShowsWhole(((ViewGroup) player.findViewById(id)).getChildAt(0));
		}
		View mode = player.findViewById(R.id.vpa_button_model);
		assertShowsWhole(mode);
		// The mode button must still respond at this width.
		AppHost.tap(player, mode);
		run(player, () -> false, 100);
		assertEquals(player.getString(R.string.vpn_playtype_random), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void playErrorSendsTheErrorReport() {
		VideoPlayerActivity player = playFromMvList(0);

		// The media reports that the server died.
		lastPlayer().invokeErrorListener(MediaPlayer.MEDIA_ERROR_SERVER_DIED, 0);

		// Polls the requests the server received for a POST that carries the video statistics for
		// this video with this error type.
		assertTrue(run(player, () -> ContentServer.received().stream().anyMatch(r -> r.startsWith("POST ")
				&& r.contains("ctl=videostat") && r.contains("album_id=v15001")
				&& r.contains("error_type=MEDIA_ERROR_SERVER_DIED")), 10000));
	}

	@Test
	public void errorReportSpeedTestMeasuresTheDownloadOnNewerPlatforms() {
		// From Android 7 a world-readable or world-writable file is refused.
		RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion = 24;

		// bitsTest returns the measured speed; the assertion bounds it between 1 and 32.
		int speed = SysUtil.bitsTest(RuntimeEnvironment.getApplication());
		// The stand-in's 32 KB test file, fetched in a second or less, which counts as one.
		assertTrue("speed " + speed, speed > 0 && speed <= 32);
	}

	@Test
	public void singleMvAfterAnAdvancedAlbumQueuePlays() {
		// Album al01 from its third track, then on to the next: the queue stands at its 2nd item.
		VideoPlayerActivity album = playFromAlbum("al01", 2);
		assertEquals(media("v15001"), complete(album));
		leave(album);

		// Row 1 of the MV list must play its own video, v15013, and not an item of the earlier
		// album queue.
		playFromMvList(1);
		assertEquals(media("v15013"), lastPlayer().getDataSource());
	}

	// ---- after playback ----

	@Test
	public void finishPageListsRelatedVideosFromTheServer() {
		Activity finish = finishPageAfter(playFromMvList(0));

		assertEquals("雨后的街", text(finish, R.id.player_finish_page_txt_title));
		ListView related = finish.findViewById(R.id.player_finish_page_list_body);
		// The singer's other MVs come first.
		assertTrue(AppHost.runUntil(() -> related.getChildCount() > 0, 10000));
		assertEquals(10, related.getAdapter().getCount());
		assertEquals("夏夜晚风", text(related.getChildAt(0), R.id.itemlist2_txtView_title));
	}

	@Test
	public void finishPageRetryAsksAgainForTheVideosRelatedToThisOne() {
		PlayerFinishPage finish = (PlayerFinishPage) finishPageAfter(playFromMvList(0));
		ListView related = finish.findViewById(R.id.player_finish_page_list_body);
		// Waits for the first fetch to fill the list before a failure is reported.
		assertTrue(AppHost.runUntil(() -> related.getAdapter() != null, 10000));
		Adapter first = related.getAdapter();

		finish.onFailured(LetvTaskMark.PLAYERFINISH_KEY, "timed out"); // as a failed fetch reports itself
		AppHost.run(100);
		// The positive button of the failure dialog retries the request.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// A new adapter shows that the list was loaded again; the same ten items with the same
		// first title show that the same related list was requested.
		assertTrue(AppHost.runUntil(() -> related.getAdapter() != first, 10000));
		AppHost.run(100);
		assertEquals(10, related.getAdapter().getCount());
		assertEquals("夏夜晚风", text(related.getChildAt(0), R.id.itemlist2_txtView_title));
	}

	@Test
	public void finishPageReplaysTheVideo() {
		Activity finish = finishPageAfter(playFromMvList(0));

		// Replay finishes the page and asks for the player again; startPlayer takes that intent.
		finish.findViewById(R.id.player_finish_page_txt_reload).performClick();
		assertTrue(finish.isFinishing());
		startPlayer();

		assertEquals(media("v15001"), lastPlayer().getDataSource());
	}

	@Test
	public void finishPagePlaysARelatedVideo() {
		Activity finish = finishPageAfter(playFromMvList(0));
		ListView related = finish.findViewById(R.id.player_finish_page_list_body);
		assertTrue(AppHost.runUntil(() -> related.getChildCount() > 1, 10000));

		// Row 1 of the related list is v15003.
		related.getChildAt(1).performClick();
		startPlayer();

		assertEquals(media("v15003"), lastPlayer().getDataSource());
	}

	// ---- the way there ----

	/** Opens the MV tab, taps row `row` of the Chinese list and plays what the app starts. */
	static VideoPlayerActivity playFromMvList(int row) {
		// Starts the MV tab as its own activity.
		Activity mvs = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), VideoActivity.class));
		ListView list = mvs.findViewById(R.id.videoactivity_lstView);
		// Rows appear once the server's list arrives; waits up to 10 s for the wanted row to
		// exist.
		assertTrue(AppHost.runUntil(() -> list.getChildCount() > row, 10000));
		// The click makes the app ask for the player, whose intent startPlayer then takes.
		list.getChildAt(row).performClick();
		return startPlayer();
	}

	/** Opens an album as the album tab does, taps its row `row` and plays what the app starts. */
	static VideoPlayerActivity playFromAlbum(String aid, int row) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubPlayList.class);
		// The album id goes in the "aid" extra.
		intent.putExtra("aid", aid);
		Activity albumPage = AppHost.start(intent);
		ListView list = albumPage.findViewById(R.id.subplaylist_lstView_body);
		assertTrue(AppHost.runUntil(() -> list.getChildCount() > row, 10000));
		list.getChildAt(row).performClick();
		return startPlayer();
	}

	/** Starts the player the app asked for and runs it until its new media is prepared and playing. */
	static VideoPlayerActivity startPlayer() {
		// The intent the app last asked to start; it must name the player.
		Intent intent = AppHost.nextIntent();
		assertEquals(VideoPlayerActivity.class.getName(), intent.getComponent().getClassName());
		// A new player has no surface yet, so the flag is reset and syncSurface will create the
		// surface once the view is shown.
		surfaceUp = false;
		// setup drives the activity through to resumed and visible before the helpers read its
		// views.
		playerController = Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup().visible();
		VideoPlayerActivity player = playerController.get();
		awaitNewPlayer(player);
		return player;
	}

	/**
	 * Starts the screen the player opened on top of it, as the system does: the player is paused,
	 * and stopped too when that screen is opaque, which destroys its surface.
	 */
	private static Activity startOnTop(VideoPlayerActivity player) {
		Activity top = AppHost.startNext();
		playerController.pause();
		// The top screen's windowIsTranslucent attribute decides whether the player is stopped as
		// well, since a translucent screen leaves the activity below it started.
		TypedArray theme = top.obtainStyledAttributes(new int[] {android.R.attr.windowIsTranslucent});
		if (!theme.getBoolean(0, false)) {
			playerController.stop();
		}
		// The TypedArray is recycled once its one value has been read.
		theme.recycle();
		// A second of looper time, so that syncSurface destroys a stopped player's surface and the
		// top screen settles.
		run(player, () -> false, 1000);
		return top;
	}

	/** The view shows whole on the screen, and a label's one line of text fits inside it. */
	private static void assertShowsWhole(View view) {
		Rect seen = new Rect();
		// getGlobalVisibleRect returns false when no part of the view is visible; a clipped view
		// gives a rect smaller than its own size.
		assertTrue(view.getGlobalVisibleRect(seen));
		assertEquals(view.getWidth(), seen.width());
		assertEquals(view.getHeight(), seen.height());
		// Only a label that has text gets its layout checked: one line, whose height and width
		// both fit inside the padding.
		if (view instanceof TextView && ((TextView) view).length() > 0) {
			TextView label = (TextView) view;
			Layout text = label.getLayout();
			assertEquals(1, text.getLineCount());
			assertTrue(text.getHeight() <= label.getHeight() - label.getPaddingTop() - label.getPaddingBottom());
			assertTrue(text.getLineWidth(0) <= label.getWidth() - label.getPaddingLeft() - label.getPaddingRight());
		}
	}

	/** The back key on the player; then the system destroys the finished activity. */
	private static void leave(VideoPlayerActivity player) {
		// Back is sent straight to onKeyDown, which must finish the player.
		player.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(player.isFinishing());
		// The surface is reported destroyed while the player is finishing, before the controller
		// tears the player down.
		syncSurface(player);
		playerController.pause().stop().destroy();
	}

	/** The finish button, then the page it opens. */
	private static Activity finishPageAfter(VideoPlayerActivity player) {
		player.findViewById(R.id.vpa_button_finish).performClick();
		return AppHost.startNext();
	}

	/** Ends the playing media and returns the source of the one the player goes on with. */
	private static DataSource complete(VideoPlayerActivity player) {
		// The count taken before completion lets awaitNewPlayer wait for a player created after
		// it.
		int before = players.size();
		lastPlayer().invokeCompletionListener();
		awaitNewPlayer(player, before);
		return lastPlayer().getDataSource();
	}

	private static void pickFromGallery(VideoPlayerActivity player, int position) {
		int before = players.size();
		Gallery gallery = player.findViewById(R.id.vpa_gallery_albumlist);
		// performItemClick is called with no view, using the position as both position and id.
		gallery.performItemClick(null, position, position);
		awaitNewPlayer(player, before);
	}

	private static void awaitNewPlayer(VideoPlayerActivity player) {
		awaitNewPlayer(player, players.size());
	}

	private static void awaitNewPlayer(VideoPlayerActivity player, int before) {
		// The app starts a new player off the main thread before it is prepared; then the media
		// reports itself prepared.
		assertTrue(run(player, () -> players.size() > before
				&& lastPlayer().getState() == ShadowMediaPlayer.State.STARTED, 10000));
		run(player, () -> false, 100);
		lastPlayer().invokePreparedListener();
		View loading = player.findViewById(R.id.vpa_relative_loading);
		// Done once the media plays and the loading overlay is no longer visible.
		assertTrue(run(player, () -> lastPlayer().isReallyPlaying()
				&& loading.getVisibility() != View.VISIBLE, 1000));
	}

	static ShadowMediaPlayer lastPlayer() {
		// Throws IndexOutOfBoundsException if no player has been created yet.
		return players.get(players.size() - 1);
	}

	static DataSource media(String id) {
		// The media URL a given MV id plays; DataSource equality compares it with the source the
		// player was given.
		return DataSource.toDataSource("http://cdn.musicclient.example/media/" + id + ".mp4");
	}

	private static void tap(View view, float x, float y) {
		// A down and an up at the same point, 50 ms apart, form a single tap.
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	private static void doubleTap(VideoPlayerActivity player, View view) {
		float x = view.getWidth() / 2f;
		float y = view.getHeight() / 2f;
		// Two taps 150 ms apart, each 50 ms long, which is within the platform's double-tap
		// timeout.
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t + 150, t + 150, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t + 150, t + 200, MotionEvent.ACTION_UP, x, y, 0));
		run(player, () -> false, 100);
	}

	/**
	 * Runs the app as AppHost.runUntil does, and plays the system's part for the player's
	 * SurfaceView: its surface is created while the view shows and destroyed when it is hidden.
	 */
	static boolean run(Activity player, BooleanSupplier cond, long maxMs) {
		// Runs in 50 ms slices: with maxMs 100 there are at most two slices. The condition is
		// checked before each slice and once more at the end.
		for (long t = 0; t < maxMs && !cond.getAsBoolean(); t += 50) {
			// Synced before and after each slice, so a change in visibility made during the slice
			// is applied before the next check.
			syncSurface(player);
			AppHost.run(50);
			syncSurface(player);
		}
		return cond.getAsBoolean();
	}

	private static void syncSurface(Activity player) {
		SurfaceView view = player.findViewById(R.id.vpa_surfaceView);
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(view).getFakeSurfaceHolder();
		// The surface counts as up only while the view is shown and the activity is neither
		// finishing nor stopped; mStopped is read by reflection from Activity.
		boolean shown = view.isShown() && !player.isFinishing()
				&& !(Boolean) ReflectionHelpers.getField(player, "mStopped");
		// Callbacks fire only on a change, so each create is paired with one destroy.
		if (shown != surfaceUp) {
			surfaceUp = shown;
			// Iterates over a copy, so a callback that adds or removes callbacks does not disturb
			// the loop.
			for (SurfaceHolder.Callback cb : new ArrayList<>(holder.getCallbacks())) {
				if (shown) {
					cb.surfaceCreated(holder);
				} else {
					cb.surfaceDestroyed(holder);
				}
			}
		}
	}
}
