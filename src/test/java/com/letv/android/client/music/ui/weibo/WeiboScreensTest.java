/*
 * Tests for the Weibo profile, share, topic, repost, comment and auto-share flows, each run
 * against ContentServer and reached through the app's own screens. setUp starts the server, gives
 * every media source a 60000 ms duration and reports external storage as mounted. The helpers sign
 * in on MoreWeiboSet and open one's own profile from its account text. They also post through the
 * compose dialog and refresh until a given post is the first row. startPlayer builds a one-item
 * PlayerInfo for MV v15001 and sets it on the player's static fields before starting it. Posted
 * texts get a nanoTime suffix through unique, so each test can find its own post among those made
 * earlier in the run.
 */
package com.letv.android.client.music.ui.weibo;

import static com.letv.android.client.music.AppHost.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.letv.android.client.music.AppHost;
import com.letv.android.client.music.ObjectParcelable;
import com.letv.android.client.music.R;
import com.letv.android.client.music.model.PlayerInfo;
import com.letv.android.client.music.ui.MoreWeiboSet;
import com.letv.android.client.music.ui.PlayerFinishPage;
import com.letv.android.client.music.ui.VideoPlayerActivity;
import com.letv.android.client.music.util.SysUtil;

import contentserver.ContentServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

/**
 * The Weibo screens (profile, share, topic, repost and comment) and the player's auto-share,
 * reached as the app reaches them, against the Weibo stand-in and the content server.
 */
@RunWith(RobolectricTestRunner.class)
public class WeiboScreensTest {
	/** MV v15001 of content-data.tsv, as the lists hand it to the player. */
	private static final String MV = "v15001";
	/**
	 * Singer and title joined by "-" form the share title the tests expect in the parcel and on
	 * the share screen.
	 */
	private static final String SINGER = "林小雨";
	private static final String TITLE = "雨后的街";
	private static final String ICON = "http://img.musicclient.example/img/icon/image_icon_v15001.png";
	private static final String PLAY_URL = "http://media.musicclient.example/play/v15001?format=mp4&vid=v15001";

	/**
	 * This context is the one SysUtil reads the login and auto-share state from.
	 */
	private Context app;

	@Before
	public void setUp() {
		ContentServer.start();
		app = RuntimeEnvironment.getApplication();
		// MediaInfo(60000, 0) gives any data source a 60000 ms duration and no preparation delay,
		// so the player can prepare.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		// Mounted storage lets the share flow write the cover picture that
		// shareFromThePlayerPostsTextWithTheCoverPicture checks for.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	// ---- helpers ----

	/** Signs in on More → Weibo settings, as the user does; returns that screen. */
	private MoreWeiboSet signIn() {
		// MoreWeiboSet is built directly instead of through the More list; login takes the same
		// click as in the settings tests.
		MoreWeiboSet set = Robolectric.buildActivity(MoreWeiboSet.class,
				new Intent(app, MoreWeiboSet.class)).setup().visible().get();
		set.findViewById(R.id.btnLoginWeibo).performClick();
		assertTrue(AppHost.runUntil(() -> SysUtil.isLoginWeibo(app), 2000));
		return set;
	}

	/** Signs in and opens one's own profile from the settings' account text. */
	private WeiboUser openOwnProfile() {
		MoreWeiboSet set = signIn();
		set.findViewById(R.id.txtLoginWeibo).performClick();
		WeiboUser profile = (WeiboUser) AppHost.startNext();
		awaitProfile(profile);
		return profile;
	}

	private static Intent intentFor(Class<?> screen, ObjectParcelable parcel) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
		// The screens read their arguments from the "Parcelable" extra, the same key the tests
		// read back from the app's own intents.
		intent.putExtra("Parcelable", parcel);
		return intent;
	}

	private static void awaitProfile(WeiboUser profile) {
		ListView list = profile.findViewById(R.id.lstViwUserWeibo);
		// The timeline list turns visible once the profile has loaded; 200 ms more lets its rows
		// fill in.
		assertTrue("profile shown", AppHost.runUntil(() -> list.getVisibility() == View.VISIBLE, 3000));
		AppHost.run(200);
	}

	private static ListAdapter rows(ListView list) {
		ListAdapter adapter = list.getAdapter();
		// Returns null while no adapter is set, so rowCount gives 0 during polling instead of
		// throwing.
		if (adapter == null) {
			return null;
		}
		return adapter instanceof HeaderViewListAdapter
				? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
	}

	private static int rowCount(ListView list) {
		return rows(list) == null ? 0 : rows(list).getCount();
	}

	private static View row(ListView list, int position) {
		return rows(list).getView(position, null, list);
	}

	private static String rowText(ListView list, int position) {
		return ((TextView) row(list, position).findViewById(R.id.txtSendWeibo)).getText().toString();
	}

	/** Writes text with the compose icon of one's own profile and sends it. */
	private static void postFromOwnProfile(WeiboUser profile, String words) {
		// The toast count is taken first, so the wait passes only on a new toast and not on an
		// earlier one with the same text.
		int toasts = ShadowToast.shownToastCount();
		profile.findViewById(R.id.imgViwWriteWeibo).performClick();
		AlertDialog compose = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) compose.findViewById(R.id.edtStatue)).setText(words);
		// The positive button sends the text typed into the dialog's status field.
		compose.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(AppHost.runUntil(() -> ShadowToast.shownToastCount() > toasts, 2000));
		assertEquals(profile.getString(R.string.sendWeiboSucceed), ShadowToast.getTextOfLatestToast());
	}

	/** Taps refresh and waits until the timeline's first row is the status containing words. */
	private static void refreshUntilFirstRow(WeiboUser profile, String words) {
		ListView list = profile.findViewById(R.id.lstViwUserWeibo);
		profile.findViewById(R.id.imgViwRefreshWeibo).performClick();
		// The list, the rows and the first row's text are polled together, because the refresh
		// hides the list and reloads it asynchronously.
		assertTrue("first row " + words, AppHost.runUntil(() -> list.getVisibility() == View.VISIBLE
				&& rowCount(list) > 0 && rowText(list, 0).contains(words), 3000));
	}

	/** The player as a list hands it MV v15001 (BaseActivity.ViewPlay). */
	private static VideoPlayerActivity startPlayer() {
		PlayerInfo info = new PlayerInfo();
		PlayerInfo.PlayerItem item = info.getPlayerItem();
		item.setVideoid(MV);
		item.setStricon(ICON);
		item.setVideosinger(SINGER);
		item.setStractorid("s15001");
		item.setVideotitle(TITLE);
		item.setStrplayurl(PLAY_URL);
		item.setStrdownloadurl("http://download.musicclient.example/video/v15001.mp4");
		item.setStrsize("61440");
		info.addItem(item);
		// The player takes its list from these static fields, while the intent carries only an
		// empty parcel, so they must be set before start.
		VideoPlayerActivity.playerInfo = info;
		VideoPlayerActivity.currentplayValue = 1;
		return (VideoPlayerActivity) AppHost.start(intentFor(VideoPlayerActivity.class, new ObjectParcelable()));
	}

	private static String unique(String words) {
		// The nanoTime suffix keeps texts distinct across tests and repeated calls in the same
		// run.
		return words + " " + System.nanoTime();
	}

	// ---- profile ----

	@Test
	public void ownTimelineShowsPostsAndPagesWithMore() {
		WeiboUser profile = openOwnProfile();
		// More than one page of posts: 20 a page, counting those made earlier in this run.
		int before = Integer.parseInt(text(profile, R.id.txtWeiboNum));
		String last = null;
		// The loop posts until the count reaches 21 and always posts at least once, so last is
		// set. For example, with 5 earlier posts i runs 5..20, making 16 new posts; with 30 it
		// makes one.
		for (int i = before; i < 21 || last == null; i++) {
			last = unique("page test " + i);
			postFromOwnProfile(profile, last);
		}
		refreshUntilFirstRow(profile, last);
		ListView list = profile.findViewById(R.id.lstViwUserWeibo);
		int posts = Integer.parseInt(text(profile, R.id.txtWeiboNum));
		assertTrue(posts >= 21);
		// Pages hold 20 statuses, so even with 21 or more posts the first page shows exactly 20.
		assertEquals(20, rowCount(list));

		profile.txtGetMore.performClick();
		// One more page adds up to 20 rows; with 21 posts, for example, that is min(40, 21) = 21.
		// The newest post stays first.
		assertTrue(AppHost.runUntil(() -> rowCount(list) == Math.min(40, posts), 3000));
		assertTrue(rowText(list, 0).contains(last));

		// Past the last page: "no more".
		while (rowCount(list) < posts) {
			int shown = rowCount(list);
			profile.txtGetMore.performClick();
			assertTrue(AppHost.runUntil(() -> rowCount(list) > shown, 3000));
		}
		// A click past the last page only toasts noMore and leaves the row count unchanged.
		profile.txtGetMore.performClick();
		assertTrue(AppHost.runUntil(() -> profile.getString(R.string.noMore)
				.equals(ShadowToast.getTextOfLatestToast()), 3000));
		assertEquals(posts, rowCount(list));

		// A refresh starts again from the first page.
		profile.findViewById(R.id.imgViwRefreshWeibo).performClick();
		assertTrue(AppHost.runUntil(() -> list.getVisibility() == View.VISIBLE, 3000));
		AppHost.run(300);
		// After a refresh the list holds the first page of 20 again.
		assertEquals(20, rowCount(list));
	}

	@Test
	public void loadMoreThatFailsLeavesTheFooterForAnotherTry() {
		MoreWeiboSet set = signIn();
		set.findViewById(R.id.txtLoginWeibo).performClick();
		WeiboUser profile = (WeiboUser) AppHost.startNext();
		awaitProfile(profile);

		// Signed out meanwhile, so the page request fails.
		set.findViewById(R.id.btnLoginWeibo).performClick();
		profile.txtGetMore.performClick();
		assertTrue(AppHost.runUntil(() -> profile.getString(R.string.conn_filed).equals(
				String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())), 3000));
		// After the failure the get-more footer remains enabled, so the user can retry.
		assertTrue(profile.txtGetMore.isEnabled());
	}

	// ---- share and topic ----

	@Test
	public void shareFromThePlayerPostsTextWithTheCoverPicture() throws Exception {
		signIn();
		VideoPlayerActivity player = startPlayer();
		View coverSpinner = player.findViewById(R.id.vpa_rlt_frame).findViewById(R.id.default_progressbar);
		// The frame's spinner hides once the cover image has loaded; the share intent should carry
		// that image.
		assertTrue("cover loaded", AppHost.runUntil(() -> coverSpinner.getVisibility() == View.GONE, 5000));
		File picture = new File(Environment.getExternalStorageDirectory(), "videopic.jpg");
		// Removing any earlier file means the isFile check below proves this share wrote it.
		picture.delete();

		player.findViewById(R.id.vpn_linear_weiboshare).performClick();
		Intent next = AppHost.awaitNextIntent(1000);
		ObjectParcelable parcel = next.getExtras().getParcelable("Parcelable");
		assertEquals(SINGER + "-" + TITLE, parcel.map.get(WeiboShare.VIDEO_TITLE));
		assertNotNull(parcel.map.get(WeiboShare.VIDEO_IMG));

		WeiboShare share = (WeiboShare) AppHost.start(next);
		assertEquals(SINGER + "-" + TITLE, text(share, R.id.txtTrendsName));
		((EditText) share.findViewById(R.id.edtSendWeibo)).setText("好听");
		share.findViewById(R.id.btnSendWeibo).performClick();
		// The share screen finishes after a successful send, which the test uses as the signal
		// that posting is done.
		assertTrue(AppHost.runUntil(share::isFinishing, 3000));

		assertEquals(share.getString(R.string.sendWeiboSucceed), ShadowToast.getTextOfLatestToast());
		assertTrue(picture.isFile());
		try (InputStream in = new FileInputStream(picture)) {
			// A JPEG file begins with the bytes 0xFF 0xD8, so these two reads check the saved
			// cover's format.
			assertEquals(0xFF, in.read());
			assertEquals(0xD8, in.read());
		}
	}

	@Test
	public void shareFromTheFinishPageSignsInThenPostsTextWithTheCover() {
		VideoPlayerActivity player = startPlayer();
		View coverSpinner = player.findViewById(R.id.vpa_rlt_frame).findViewById(R.id.default_progressbar);
		assertTrue("cover loaded", AppHost.runUntil(() -> coverSpinner.getVisibility() == View.GONE, 5000));
		// The finish button requests PlayerFinishPage, which the test starts from the awaited
		// intent.
		player.findViewById(R.id.vpa_button_finish).performClick();
		PlayerFinishPage finish = (PlayerFinishPage) AppHost.start(AppHost.awaitNextIntent(1000));

		// Not signed in yet: the share button signs in first, then opens the share screen.
		finish.findViewById(R.id.player_finish_page_linear_share).performClick();
		// While signed out, the share button first signs in, showing the
		// WeiboLogin_Password_message dialog, and only then requests the share screen.
		Intent next = AppHost.awaitNextIntent(2000);
		assertTrue(SysUtil.isLoginWeibo(app));
		assertEquals(finish.getString(R.string.WeiboLogin_Password_message),
				String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
		ObjectParcelable parcel = next.getExtras().getParcelable("Parcelable");
		assertEquals(SINGER + "-" + TITLE, parcel.map.get(WeiboShare.VIDEO_TITLE));
		assertNotNull(parcel.map.get(WeiboShare.VIDEO_IMG));

		WeiboShare share = (WeiboShare) AppHost.start(next);
		String words = unique("finish page");
		((EditText) share.findViewById(R.id.edtSendWeibo)).setText(words);
		share.findViewById(R.id.btnSendWeibo).performClick();
		assertTrue(AppHost.runUntil(share::isFinishing, 3000));
		assertEquals(share.getString(R.string.sendWeiboSucceed), ShadowToast.getTextOfLatestToast());

		// The post is the newest status on one's own profile.
		MoreWeiboSet set = Robolectric.buildActivity(MoreWeiboSet.class,
				new Intent(app, MoreWeiboSet.class)).setup().visible().get();
		set.findViewById(R.id.txtLoginWeibo).performClick();
		WeiboUser profile = (WeiboUser) AppHost.startNext();
		awaitProfile(profile);
		ListView list = profile.findViewById(R.id.lstViwUserWeibo);
		// The posted status is the typed words, then a space, then text that includes the
		// singer-title share title.
		assertTrue(rowText(list, 0).startsWith(words + " "));
		assertTrue(rowText(list, 0).contains(SINGER + "-" + TITLE));
	}

	@Test
	public void topicFromTheShareScreenShowsTheStatusJustPosted() {
		signIn();
		String topic = unique("topic");
		ObjectParcelable parcel = new ObjectParcelable();
		// A unique topic title means the topic's list can hold only the status posted here, hence
		// exactly one row.
		parcel.map.put(WeiboShare.VIDEO_TITLE, topic);
		parcel.map.put(WeiboShare.VIDEO_URL, PLAY_URL);
		WeiboShare share = (WeiboShare) AppHost.start(intentFor(WeiboShare.class, parcel));
		((EditText) share.findViewById(R.id.edtSendWeibo)).setText("我的话");
		share.findViewById(R.id.btnSendWeibo).performClick();
		assertTrue(AppHost.runUntil(share::isFinishing, 3000));

		WeiboShare again = (WeiboShare) AppHost.start(intentFor(WeiboShare.class, parcel));
		// The related-topic button opens WeiboTrend for the title in the share screen's parcel.
		again.findViewById(R.id.btnRelativeTrend).performClick();
		WeiboTrend trend = (WeiboTrend) AppHost.startNext();
		assertEquals(topic, text(trend, R.id.txtTrendsName));
		ListView list = trend.findViewById(R.id.lstViwWeibo);
		assertTrue(AppHost.runUntil(() -> rowCount(list) > 0, 3000));

		assertEquals(1, rowCount(list));
		assertTrue(rowText(list, 0).startsWith("我的话 "));
		assertTrue(rowText(list, 0).contains(topic));
	}

	// ---- repost and comment ----

	@Test
	public void repostOfATimelineRowShowsItsOriginal() {
		WeiboUser profile = openOwnProfile();
		String original = unique("original");
		postFromOwnProfile(profile, original);
		refreshUntilFirstRow(profile, original);
		ListView list = profile.findViewById(R.id.lstViwUserWeibo);
		String me = text(profile, R.id.txtWeiboUserName);

		row(list, 0).findViewById(R.id.btnRetweet).performClick();
		// The retweet button opens a plain Dialog rather than an AlertDialog, so ShadowDialog
		// finds it.
		Dialog edit = ShadowDialog.getLatestDialog();
		assertTrue(edit.isShowing());
		((EditText) edit.findViewById(R.id.edtStatue)).setText("转发理由");
		edit.findViewById(R.id.btnConfirm).performClick();
		assertTrue(AppHost.runUntil(() -> profile.getString(R.string.weibo_retweet_success)
				.equals(ShadowToast.getTextOfLatestToast()), 2000));

		refreshUntilFirstRow(profile, "转发理由");
		View repost = row(list, 0);
		// A repost row shows its linearRepost block, and the retweet info starts with the author's
		// name, then ":#", then the original text.
		assertEquals(View.VISIBLE, repost.findViewById(R.id.linearRepost).getVisibility());
		assertTrue(((TextView) repost.findViewById(R.id.txtRetweetInfo)).getText().toString()
				.startsWith(me + ":#" + original));
	}

	@Test
	public void commentOnATimelineRowNeedsText() {
		WeiboUser profile = openOwnProfile();
		String original = unique("to comment");
		postFromOwnProfile(profile, original);
		refreshUntilFirstRow(profile, original);
		ListView list = profile.findViewById(R.id.lstViwUserWeibo);

		row(list, 0).findViewById(R.id.btnComment).performClick();
		Dialog edit = ShadowDialog.getLatestDialog();
		TextView confirm = edit.findViewById(R.id.btnConfirm);
		assertEquals(profile.getString(R.string.comment), confirm.getText().toString());
		// With empty text, the confirm button only toasts commentNoNull and leaves the dialog
		// open.
		confirm.performClick();
		AppHost.run(100);
		assertEquals(profile.getString(R.string.commentNoNull), ShadowToast.getTextOfLatestToast());
		assertTrue(edit.isShowing());

		((EditText) edit.findViewById(R.id.edtStatue)).setText("不错");
		confirm.performClick();
		assertTrue(AppHost.runUntil(() -> profile.getString(R.string.weibo_comment_success)
				.equals(ShadowToast.getTextOfLatestToast()), 2000));
		// A successful comment closes the dialog after the success toast.
		assertFalse(edit.isShowing());
	}

	// ---- auto-share ----

	@Test
	public void autoShareOnPlayPostsWhatIsPlaying() {
		MoreWeiboSet set = signIn();
		// Auto-share is switched on before the player starts, so playback itself triggers the
		// post.
		set.findViewById(R.id.togBtnAutoShare).performClick();
		VideoPlayerActivity player = startPlayer();
		SurfaceView surface = player.findViewById(R.id.vpa_surfaceView);
		// The player registers its surface callbacks asynchronously; the test waits for them
		// before it acts as the system.
		assertTrue("surface asked for", AppHost.runUntil(() ->
				!shadowOf(surface).getFakeSurfaceHolder().getCallbacks().isEmpty(), 5000));

		// The surface is ready: the system calls back, and playback (and the post) starts.
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(surface).getFakeSurfaceHolder();
		// Calling surfaceCreated on every registered callback plays the part of the system
		// reporting a ready surface, which starts playback and the automatic post.
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
			callback.surfaceCreated(holder);
		}
		assertTrue(AppHost.runUntil(() -> player.getString(R.string.sendWeiboSucceed)
				.equals(ShadowToast.getTextOfLatestToast()), 5000));
	}
}
