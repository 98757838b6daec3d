package com.letv.android.client.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.letv.android.client.music.event.InstallApkTask;
import com.letv.android.client.music.ui.MoreActivity;
import com.letv.android.client.music.ui.MoreInstall;
import com.letv.android.client.music.ui.RecommandActivity;
import com.letv.android.client.music.ui.WelcomePage;
import com.letv.android.client.music.util.DownloadFactory;

import contentserver.ContentServer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HexFormat;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * APK installs against the stand-in server: the update offered at start, an app from
 * More's recommended apps, a type-2 item of the recommend carousel, a second install while one
 * runs, and a download that fails. Each install shows its progress in the notification, saves
 * files/installapk.apk and opens the system installer on it.
 */
@RunWith(RobolectricTestRunner.class)
public class InstallApkTest {

	private static final String APK_URL = "http://download.musicclient.example/apk/";

	private final Application app = RuntimeEnvironment.getApplication();
	/** What the ongoing notification showed while the file came in: title, percent, bar. */
	private final List<String> progressSeen = new ArrayList<>();
	private final List<Intent> started = new ArrayList<>();

	@Before
	public void setUp() {
		ContentServer.start();
		DownloadFactory.installAdd.clear();
		if (BaseActivity.activityList != null) {
			BaseActivity.activityList.clear();
		}
	}

	@After
	public void tearDown() {
		ContentServer.setLatestVersion(null);
		DownloadFactory.installAdd.clear();
	}

	@Test
	public void updateOfferedAtStartIsDownloadedAndHandedToTheInstaller() throws Exception {
		ContentServer.setLatestVersion("23");
		Robolectric.buildActivity(WelcomePage.class, new Intent()).setup().visible();
		assertTrue(AppHost.runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 10000));
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(str(R.string.welcomeActivity_newVersion), shadowOf(offer).getTitle().toString());

		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertInstalled(str(R.string.welcomeActivity_newMusic), APK_URL + "musicclient-23.apk");
	}

	@Test
	public void recommendedAppFromMoreIsInstalledAndASecondInstallWaits() throws Exception {
		Robolectric.buildActivity(RecommandActivity.class, new Intent()).setup().visible();
		MoreActivity more = Robolectric.buildActivity(MoreActivity.class, new Intent()).setup().visible().get();
		ListView moreList = more.findViewById(R.id.listViewMoreItem);
		moreList.performItemClick(moreList.getChildAt(5), 5, 5);
		MoreInstall screen = (MoreInstall) AppHost.startNext();
		ListView apps = screen.findViewById(R.id.listViewEditList);
		assertTrue(AppHost.runUntil(() -> apps.getAdapter() != null && apps.getAdapter().getCount() == 3, 10000));

		View install = row(apps, "音乐闹钟").findViewById(R.id.jinpinlistchild_button);
		install.performClick();
		install.performClick();
		assertEquals(str(R.string.MoreActivity_Wait), ShadowToast.getTextOfLatestToast());
		assertInstalled("音乐闹钟", APK_URL + "app01.apk");
	}

	@Test
	public void typeTwoRecommendItemIsInstalled() throws Exception {
		RecommandActivity recommend = Robolectric.buildActivity(RecommandActivity.class, new Intent())
				.setup().visible().get();
		Gallery gallery = recommend.findViewById(R.id.recommandactivity_gallery);
		assertTrue(AppHost.runUntil(() -> gallery.getAdapter() != null && gallery.getAdapter().getCount() > 0, 10000));
		// The carousel starts on item 0; item 3 of the stand-in's list is app01 (type 2).
		int position = gallery.getSelectedItemPosition() + 3;
		gallery.performItemClick(null, position, gallery.getAdapter().getItemId(position));
		assertInstalled("音乐闹钟", APK_URL + "app01.apk");
	}

	@Test
	public void aDownloadThatFailsShowsTheFailedNotification() throws Exception {
		InstallApkTask task = new InstallApkTask(app, APK_URL + "no-such-app.apk", "音乐闹钟");
		DownloadFactory.installAdd.add(task);
		task.execute();
		assertTrue(AppHost.runUntil(() -> !isOngoing(notification()), 10000));

		assertEquals(str(R.string.DisplayNotification_Softdown_Fail),
				notification().extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertNull(installerIntent());
		assertTrue(DownloadFactory.installAdd.isEmpty());
	}

	@Test
	public void aServerThatNeverAnswersEndsInTheFailedNotification() throws Exception {
		// The server takes the connection and says nothing; after the read timeout (10 s) the
		// install gives up.
		try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
			InstallApkTask task = new InstallApkTask(app,
					"http://127.0.0.1:" + silent.getLocalPort() + "/apk/app01.apk", "音乐闹钟");
			DownloadFactory.installAdd.add(task);
			task.execute();
			assertTrue(AppHost.runUntil(() -> !isOngoing(notification()), 60000));
		}
		assertEquals(str(R.string.DisplayNotification_Softdown_Fail),
				notification().extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertTrue(DownloadFactory.installAdd.isEmpty());
	}

	// ---- what the user sees ----

	/**
	 * The install runs: the ongoing notification shows the title and a percent on the way, then
	 * the finished text; the file holds the server's bytes and the installer is asked to open it.
	 */
	private void assertInstalled(String title, String apkUrl) throws Exception {
		assertTrue(AppHost.runUntil(() -> {
			watchProgress();
			return installerIntent() != null;
		}, 20000));
		assertTrue(String.valueOf(progressSeen), progressSeen.stream()
				.anyMatch(s -> s.startsWith(title + "|") && !s.contains("|0%|")));

		Notification done = notification();
		assertFalse(isOngoing(done));
		assertEquals(title, done.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals(str(R.string.DisplayNotification_Softdown_Finish),
				done.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

		File apk = new File(app.getFilesDir(), "installapk.apk");
		byte[] served = serverBytes(apkUrl);
		byte[] saved = Files.readAllBytes(apk.toPath());
		// The stand-in stamps each answer's zip entries with the time of the request.
		assertEquals(served.length, saved.length);
		assertEquals(contents(served), contents(saved));
		Intent installer = installerIntent();
		assertEquals(Intent.ACTION_VIEW, installer.getAction());
		assertEquals(Uri.fromFile(apk), installer.getData());
		assertEquals("application/vnd.android.package-archive", installer.getType());
		assertTrue(DownloadFactory.installAdd.isEmpty());
	}

	private Notification notification() {
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		return shadowOf(nm).getNotification(0);
	}

	private static boolean isOngoing(Notification n) {
		return n != null && (n.flags & Notification.FLAG_ONGOING_EVENT) != 0;
	}

	/** Reads the ongoing notification's own layout as the status bar would show it. */
	private void watchProgress() {
		Notification n = notification();
		if (!isOngoing(n) || n.contentView == null) {
			return;
		}
		try {
			View shown = n.contentView.apply(app, new FrameLayout(app));
			String title = ((TextView) shown.findViewById(R.id.txtShowTitle)).getText().toString();
			String percent = ((TextView) shown.findViewById(R.id.txtProgress)).getText().toString();
			int bar = ((ProgressBar) shown.findViewById(R.id.prgbarShow)).getProgress();
			progressSeen.add(title + "|" + percent + "|" + bar);
		} catch (RuntimeException e) {
			// the download thread was updating the views just then; look again next time
		}
	}

	/** The installer intent among the activities the app asked for, or null. */
	private Intent installerIntent() {
		Intent next;
		while ((next = shadowOf(app).getNextStartedActivity()) != null) {
			started.add(next);
		}
		for (Intent i : started) {
			if (Intent.ACTION_VIEW.equals(i.getAction())) {
				return i;
			}
		}
		return null;
	}

	private static View row(ListView list, String name) {
		AppHost.run(100);
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 2000);
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView t = list.getChildAt(i).findViewById(R.id.jinpinlistchild_title);
			if (t != null && name.equals(t.getText().toString())) {
				return list.getChildAt(i);
			}
		}
		throw new AssertionError("no row " + name);
	}

	private static String str(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	/** Each entry of a zip archive as its name and its bytes in hex. */
	private static List<String> contents(byte[] zip) throws Exception {
		List<String> entries = new ArrayList<>();
		try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip))) {
			for (ZipEntry e; (e = in.getNextEntry()) != null;) {
				entries.add(e.getName() + ":" + HexFormat.of().formatHex(in.readAllBytes()));
			}
		}
		assertFalse(entries.isEmpty());
		return entries;
	}

	private static byte[] serverBytes(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			return in.readAllBytes();
		}
	}
}
