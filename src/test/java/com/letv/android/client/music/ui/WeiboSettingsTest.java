/*
 * Tests for the Weibo settings and Weibo square screens reached from the More list, and for the
 * stats request sent when the welcome page starts. Each test starts ContentServer first.
 * openFromMore clicks a row of a freshly built MoreActivity and starts whatever activity that
 * click requested. Login state and saved options are read back through SysUtil, while dialogs and
 * toasts are read through Robolectric shadows. The square tests page through users with the list's
 * footer and switch tabs by tapping the stars image.
 */
package com.letv.android.client.music.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.letv.android.client.music.AppHost;
import com.letv.android.client.music.ObjectParcelable;
import com.letv.android.client.music.R;
import com.letv.android.client.music.ui.weibo.WeiboUser;
import com.letv.android.client.music.util.SysUtil;

import contentserver.ContentServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * More → Weibo settings and More → Weibo square against the Weibo stand-in and the content server,
 * and the app's own settings (LTConfiguration) as they reach the requests sent at start.
 */
@RunWith(RobolectricTestRunner.class)
public class WeiboSettingsTest {
	/**
	 * These are positions in More's list; the casts to MoreWeiboSet rely on row 3, so a reordered
	 * list needs both values changed.
	 */
	private static final int WEIBO_SET_ROW = 3;
	private static final int WEIBO_SQUARE_ROW = 4;

	/**
	 * This context is the one SysUtil reads the saved login and options from.
	 */
	private Context app;

	@Before
	public void setUp() {
		// The server is started before every test, so each one can reach its content and login
		// responses.
		ContentServer.start();
		app = RuntimeEnvironment.getApplication();
	}

	/** Opens More and taps its row, as the user reaches the Weibo screens. */
	private Activity openFromMore(int row) {
		// visible() attaches and lays out the window, so getChildAt can return the row's view; the
		// id passed on the next line is simply the position.
		Activity more = Robolectric.buildActivity(MoreActivity.class, new Intent()).setup().visible().get();
		ListView list = more.findViewById(R.id.listViewMoreItem);
		list.performItemClick(list.getChildAt(row), row, row);
		// The activity started is whichever one the row's click asked for; callers cast it to the
		// screen they expect.
		return AppHost.startNext();
	}

	private MoreWeiboSet signInFromSettings() {
		MoreWeiboSet set = (MoreWeiboSet) openFromMore(WEIBO_SET_ROW);
		set.findViewById(R.id.btnLoginWeibo).performClick();
		// Login completes asynchronously; the helper fails unless it does within 2000 ms.
		assertTrue(AppHost.runUntil(() -> SysUtil.isLoginWeibo(app), 2000));
		return set;
	}

	private static String latestDialogMessage() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// This fails if no dialog was shown at all; String.valueOf turns a null message into
		// "null", so a missing message fails the string comparison.
		assertNotNull(dialog);
		return String.valueOf(shadowOf(dialog).getMessage());
	}

	@Test
	public void signInStoresTheLoginAndSwitchesTheLabels() {
		MoreWeiboSet set = (MoreWeiboSet) openFromMore(WEIBO_SET_ROW);
		Button login = set.findViewById(R.id.btnLoginWeibo);
		assertEquals(set.getString(R.string.login), login.getText().toString());

		login.performClick();
		AppHost.run(300);

		assertTrue(SysUtil.isLoginWeibo(app));
		assertTrue(SysUtil.getWeiboUserId(app) > 0);
		// The same button toggles, so once signed in its label reads logout, and the text beside
		// it changes too.
		assertEquals(set.getString(R.string.logout), login.getText().toString());
		assertEquals(set.getString(R.string.MoreActivity_loginweibo),
				((TextView) set.findViewById(R.id.txtLoginWeibo)).getText().toString());
	}

	@Test
	public void signOutClearsTheLoginAndSaysSo() {
		MoreWeiboSet set = signInFromSettings();
		Button login = set.findViewById(R.id.btnLoginWeibo);

		// A second click on the login button signs out; the result is reported by dialog, not
		// toast.
		login.performClick();
		AppHost.run(100);

		assertFalse(SysUtil.isLoginWeibo(app));
		assertEquals(-1, SysUtil.getWeiboUserId(app));
		assertEquals(set.getString(R.string.MoreActivity_logout_success), latestDialogMessage());
		assertEquals(set.getString(R.string.login), login.getText().toString());
	}

	@Test
	public void accountTextOpensOwnProfileOnceSignedIn() {
		MoreWeiboSet set = (MoreWeiboSet) openFromMore(WEIBO_SET_ROW);
		View account = set.findViewById(R.id.txtLoginWeibo);
		account.performClick();
		// Before sign-in, tapping the account text only shows a toast and starts no activity.
		assertEquals(set.getString(R.string.MoreActivity_TS), ShadowToast.getTextOfLatestToast());
		assertEquals(null, AppHost.nextIntent());

		set.findViewById(R.id.btnLoginWeibo).performClick();
		// The wait here is not asserted; if login is slower than 2000 ms, the startNext and the
		// checks after it fail instead.
		AppHost.runUntil(() -> SysUtil.isLoginWeibo(app), 2000);
		account.performClick();
		WeiboUser profile = (WeiboUser) AppHost.startNext();

		String me = String.valueOf(SysUtil.getWeiboUserId(app));
		// On one's own profile the target id is the signed-in id, so the compose icon shows and
		// the follow button stays hidden.
		assertEquals(me, profile.strWeiboTargetUserId);
		TextView name = profile.findViewById(R.id.txtWeiboUserName);
		// The name is filled in after the profile loads, so the check polls until it contains the
		// id.
		assertTrue(AppHost.runUntil(() -> name.getText().toString().contains(me), 3000));
		assertEquals(View.VISIBLE, profile.findViewById(R.id.lstViwUserWeibo).getVisibility());
		assertEquals(View.VISIBLE, profile.findViewById(R.id.imgViwWriteWeibo).getVisibility());
		assertEquals(View.GONE, profile.findViewById(R.id.btnFocus).getVisibility());
	}

	@Test
	public void smsRegisterOpensTheComposerWithTheServersNumberForTheSim() {
		TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		MoreWeiboSet set = (MoreWeiboSet) openFromMore(WEIBO_SET_ROW);
		View register = set.findViewById(R.id.btnRegisterWeibo);

		// Without a SIM the button only shows a dialog, and no SMS composer is requested.
		shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_ABSENT);
		register.performClick();
		assertEquals(set.getString(R.string.SIM_not_used), latestDialogMessage());

		// A China Unicom SIM (IMSI 46001...): content-data.tsv's UNICOM number.
		shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_READY);
		shadowOf(tm).setSubscriberId("460011234567890");
		register.performClick();
		// The number comes from the server for this SIM, so the intent is awaited for up to 5000
		// ms.
		Intent sms = AppHost.awaitNextIntent(5000);

		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		// ACTION_SENDTO with an "sms:" URI opens a message composer addressed to the number the
		// server returned.
		assertEquals("sms:10690000002", sms.getDataString());
	}

	@Test
	public void autoShareToggleIsSavedAndShownAgain() {
		MoreWeiboSet set = (MoreWeiboSet) openFromMore(WEIBO_SET_ROW);
		ToggleButton toggle = set.findViewById(R.id.togBtnAutoShare);
		assertFalse(toggle.isChecked());

		// The click saves the option at once, and a newly opened settings screen shows it checked
		// from that saved value.
		toggle.performClick();
		assertTrue(SysUtil.isWeiboAutoSend(app));
		MoreWeiboSet again = (MoreWeiboSet) openFromMore(WEIBO_SET_ROW);
		assertTrue(((ToggleButton) again.findViewById(R.id.togBtnAutoShare)).isChecked());

		toggle.performClick();
		assertFalse(SysUtil.isWeiboAutoSend(app));
	}

	/**
	 * Once header or footer views are added, the list wraps its adapter, so the wrapped one is
	 * used to count and build only the user rows.
	 */
	private static ListAdapter rows(ListView list) {
		ListAdapter adapter = list.getAdapter();
		return adapter instanceof HeaderViewListAdapter
				? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
	}

	private static String rowName(ListView list, int position) {
		// A null convertView makes the adapter build a fresh row, so its text reflects the current
		// data.
		View row = rows(list).getView(position, null, list);
		return ((TextView) row.findViewById(R.id.itemlist4_txtView_name)).getText().toString();
	}

	private static void awaitFirstRow(ListView list, String name) {
		// The adapter is null, empty or still shows the previous page while a request is in
		// flight, so all three conditions are polled together for up to 5000 ms.
		assertTrue("first row " + name, AppHost.runUntil(() -> list.getAdapter() != null
				&& rows(list).getCount() > 0 && name.equals(rowName(list, 0)), 5000));
	}

	/** The prev/next footer the page navigator adds to the list. */
	private static View footer(ListView list) {
		// The footer is the last position of the full adapter, after the wrapped data rows.
		return list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
	}

	@Test
	public void squareShowsBothTabsPageByPage() {
		Activity square = openFromMore(WEIBO_SQUARE_ROW);
		ListView list = square.findViewById(R.id.listLetvHome);

		// The family tab first: 12 users in pages of 10.
		awaitFirstRow(list, "音乐台官方");
		assertEquals(10, rows(list).getCount());
		View row = rows(list).getView(0, null, list);
		// The row's count field shows the number as the server returned it.
		assertEquals("12000", ((TextView) row.findViewById(R.id.itemlist4_txtView_countes)).getText().toString());

		footer(list).findViewById(R.id.listbottom_button_next).performClick();
		awaitFirstRow(list, "音乐现场直播");
		assertEquals(2, rows(list).getCount());
		assertEquals("原创音乐人", rowName(list, 1));

		// The stars tab starts again at its first page.
		square.findViewById(R.id.imgStars).performClick();
		awaitFirstRow(list, "林小雨");
		// The stars tab holds six users, all of them on one page.
		assertEquals(6, rows(list).getCount());
		assertEquals("顾星河", rowName(list, 5));
	}

	@Test
	public void squareStarSignsInAndOpensTheirProfileToFollowAndUnfollow() {
		Activity square = openFromMore(WEIBO_SQUARE_ROW);
		ListView list = square.findViewById(R.id.listLetvHome);
		awaitFirstRow(list, "音乐台官方");
		square.findViewById(R.id.imgStars).performClick();
		awaitFirstRow(list, "林小雨");

		// Row 2 is tapped while signed out; the test expects login to happen first and then the
		// profile intent for that user's id.
		rows(list).getView(2, null, list).performClick();
		Intent next = AppHost.awaitNextIntent(2000);

		assertTrue(SysUtil.isLoginWeibo(app));
		assertEquals(WeiboUser.class.getName(), next.getComponent().getClassName());
		// The intent's "Parcelable" extra carries an ObjectParcelable whose map holds the target
		// user id under WEIBO_USER_ID.
		ObjectParcelable parcel = next.getExtras().getParcelable("Parcelable");
		assertEquals("1900001003", parcel.map.get(WeiboUser.WEIBO_USER_ID));

		// No posts yet: the list still shows its header, the user's info and the follow button.
		WeiboUser profile = (WeiboUser) AppHost.start(next);
		TextView follow = profile.findViewById(R.id.btnFocus);
		// The follow button is usable only once it is shown and laid out, so the test polls for
		// both.
		assertTrue(AppHost.runUntil(() -> follow.isShown() && follow.getHeight() > 0, 3000));
		assertEquals("Weibo user 1900001003", AppHost.text(profile, R.id.txtWeiboUserName));
		assertEquals(View.GONE, profile.findViewById(R.id.imgViwWriteWeibo).getVisibility());
		assertEquals(profile.getString(R.string.focusHim), follow.getText().toString());
		// The follower count is captured before following, so the refresh can be checked for
		// exactly one more.
		String followers = AppHost.text(profile, R.id.txtFansNum);

		// Following switches the label to noFocus. A refresh then shows the followers plus one,
		// and the label stays; a second tap unfollows and restores focusHim.
		AppHost.tap(profile, follow);
		assertTrue(AppHost.runUntil(() -> profile.getString(R.string.noFocus)
				.equals(follow.getText().toString()), 2000));
		profile.findViewById(R.id.imgViwRefreshWeibo).performClick();
		assertTrue(AppHost.runUntil(() -> String.valueOf(Integer.parseInt(followers) + 1)
				.equals(AppHost.text(profile, R.id.txtFansNum)), 2000));
		assertEquals(profile.getString(R.string.noFocus), follow.getText().toString());

		AppHost.tap(profile, follow);
		assertTrue(AppHost.runUntil(() -> profile.getString(R.string.focusHim)
				.equals(follow.getText().toString()), 2000));
	}

	@Test
	public void settingsReadAtStartReachTheStatsRequest() {
		// Starting the welcome page sends its start-up requests, the stats one among them.
		Robolectric.buildActivity(WelcomePage.class, new Intent()).setup().visible();
		String[] stat = new String[1];
		// Every poll scans all the requests received so far and keeps the last stats request; the
		// one-element array lets the lambda store it.
		assertTrue(AppHost.runUntil(() -> {
			for (String r : ContentServer.received()) {
				if (r.contains("mod=stat&ctl=info&act=add")) {
					stat[0] = r;
				}
			}
			return stat[0] != null;
		}, 10000));

		// letv.source keeps its default; letv.partner comes from the bundled letv.properties
		// (src/test/resources), with its spaces dropped.
		assertTrue(stat[0], stat[0].contains("&source=androidphonemv&"));
		// Passing the request string as the message shows the whole request on failure; endsWith
		// requires partner to be the final parameter.
		assertTrue(stat[0], stat[0].endsWith("&partner=testpartner"));
	}
}
