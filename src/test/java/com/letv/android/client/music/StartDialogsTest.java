/*
 * Drives WelcomePage under Robolectric and reads each dialog it shows through ShadowAlertDialog.
 * Each test first sets the connectivity shadow and the "sysParameter" preferences. It then checks
 * whether RecommandActivity follows, using nextStarted to take the next started intent from
 * AppHost. ContentServer is started before each test, and tearDown sets its latest version back to
 * null, so a newer version set by one test does not carry into the next.
 */
package com.letv.android.client.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.letv.android.client.music.ui.RecommandActivity;
import com.letv.android.client.music.ui.WelcomePage;
import com.letv.android.client.music.util.SysUtil;

import contentserver.ContentServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * The launcher's dialogs (WelcomePage): no network, the 2G/3G tip, and the once-a-day update
 * check against the stand-in server's version.
 */
@RunWith(RobolectricTestRunner.class)
public class StartDialogsTest {
	private final Context app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		ContentServer.start();
	}

	@After
	public void tearDown() {
		ContentServer.setLatestVersion(null);
	}

	@Test
	public void noNetworkDialogWaitsAndContinueGoesOn() {
		noNetwork();
		startWelcome();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.welcomeActivity_close), shadowOf(dialog).getMessage());

		// Five seconds pass with the dialog open and no intent is started, so the app waits for
		// the user instead of going on after a delay.
		AppHost.run(5000);
		assertNull(AppHost.nextIntent());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertEquals(RecommandActivity.class.getName(), nextStarted(3000));
	}

	@Test
	public void noNetworkDialogCloseExits() {
		noNetwork();
		ActivityController<WelcomePage> page = Robolectric.buildActivity(WelcomePage.class,
				new Intent()).setup().visible();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		AppHost.run(100);

		assertTrue(page.get().isFinishing());
		page.pause().stop().destroy(); // as the system does with a finished activity
		// The activity is now destroyed, and no activity start may follow from it even after five
		// more seconds.
		AppHost.run(5000);
		assertNull(AppHost.nextIntent());
	}

	@Test
	public void mobileTipShownAfterSkippedCheckAndDontRemindIsKept() {
		// The last update check is stamped one hour ago, so the once-a-day check is skipped and
		// the mobile tip shows. No wifi() call is made here, so the shadow's default network stays
		// in place.
		updateCheckedAt(System.currentTimeMillis() - 3600 * 1000L);
		startWelcome();
		AlertDialog tip = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.welcomeActivity_is3g), shadowOf(tip).getMessage());

		// The negative button goes on to RecommandActivity and, as the next assertion shows,
		// stores needtip as false.
		tip.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		assertEquals(RecommandActivity.class.getName(), nextStarted(5000));
		assertFalse(prefs().getBoolean("needtip", true));

		startWelcome();
		// The latest dialog is still the first tip, so the second start showed no new dialog.
		assertSame(tip, ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(RecommandActivity.class.getName(), nextStarted(5000));
	}

	@Test
	public void noTipOnWifi() {
		wifi();
		updateCheckedAt(System.currentTimeMillis() - 3600 * 1000L);
		startWelcome();
		assertEquals(RecommandActivity.class.getName(), nextStarted(5000));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void newerVersionOffersUpdateOnceADay() {
		wifi();
		ContentServer.setLatestVersion("23");
		startWelcome();
		// The update dialog comes only after the version is fetched, so the looper runs until a
		// dialog exists.
		assertTrue(AppHost.runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 3000));
		AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.welcomeActivity_newVersion), shadowOf(update).getTitle());
		AppHost.run(5000);
		assertNull(AppHost.nextIntent());

		update.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		assertEquals(RecommandActivity.class.getName(), nextStarted(3000));

		startWelcome();
		assertEquals(RecommandActivity.class.getName(), nextStarted(5000));
		// Still the same dialog object: the first check stamped its time, so the second start
		// within the day offers no update.
		assertSame(update, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void equalVersionGoesOnWithoutDialog() {
		startWelcome();
		assertEquals(RecommandActivity.class.getName(), nextStarted(5000));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// No latest version is set, so no dialog appears, yet the check still stores a positive
		// lastUpdateVersionTime.
		assertTrue(prefs().getLong("lastUpdateVersionTime", 0) > 0);
	}

	@Test
	public void wapCheckOnWifiWithNoExtraInfoFindsNoProxy() {
		wifi(); // its NetworkInfo carries no extra info, as on many devices
		assertFalse(SysUtil.checkIfWap(app));
		assertFalse(SysUtil.isProxy);
	}

	private WelcomePage startWelcome() {
		return Robolectric.buildActivity(WelcomePage.class, new Intent()).setup().visible().get();
	}

	/** The class name of the next activity started within maxMs, or null. */
	private static String nextStarted(long maxMs) {
		// A one-element array lets the lambda keep the intent it found. The condition checks that
		// slot first, so once an intent is taken, later evaluations take no more from AppHost.
		Intent[] next = new Intent[1];
		AppHost.runUntil(() -> next[0] != null || (next[0] = AppHost.nextIntent()) != null, maxMs);
		// Null if nothing started in time; otherwise the component's full class name, e.g.
		// RecommandActivity's.
		return next[0] == null ? null : next[0].getComponent().getClassName();
	}

	private SharedPreferences prefs() {
		return app.getSharedPreferences("sysParameter", Context.MODE_PRIVATE);
	}

	private void updateCheckedAt(long time) {
		prefs().edit().putLong("lastUpdateVersionTime", time).commit();
	}

	private ShadowConnectivityManager connectivity() {
		return shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE));
	}

	private void noNetwork() {
		// Both are set: the default network is inactive and there is no active NetworkInfo, so
		// getActiveNetworkInfo returns null.
		connectivity().setDefaultNetworkActive(false);
		connectivity().setActiveNetworkInfo(null);
	}

	private void wifi() {
		// A connected TYPE_WIFI info with subtype 0 and isAvailable true, built without any extra
		// info.
		connectivity().setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
				NetworkInfo.State.CONNECTED));
	}
}
