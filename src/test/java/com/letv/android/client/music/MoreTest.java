/*
 * Opens the More tab's list under Robolectric and follows its rows into the feedback form and the
 * About page, checking what the form sends to ContentServer and which dialogs it shows. Feedback
 * tests count the recorded feedback posts before acting and poll with AppHost.runUntil, because
 * the post and its result dialog arrive asynchronously. Messages are read from the latest
 * AlertDialog, so each check sees only the most recently shown dialog.
 */
package com.letv.android.client.music;

import static com.letv.android.client.music.AppHost.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.letv.android.client.music.ui.MoreAbout;
import com.letv.android.client.music.ui.MoreActivity;
import com.letv.android.client.music.ui.MoreFeedback;

import contentserver.ContentServer;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The More tab's list (MoreActivity), its feedback form (MoreFeedback) and About page (MoreAbout). */
@RunWith(RobolectricTestRunner.class)
public class MoreTest {

	/**
	 * Request-line prefix that picks feedback submissions out of everything the server received.
	 */
	private static final String FEEDBACK_POST = "POST /android/index.php?mod=minfo&ctl=feedback&act=post";

	@Before
	public void setUp() {
		ContentServer.start();
	}

	@Test
	public void feedbackIsPostedToTheServerAndTheFormClears() {
		Activity form = openRow(6, MoreFeedback.class);
		// Posts from earlier tests may already be recorded, so only those after this count belong
		// to this test.
		int before = feedbackPosts().size();
		// Choosing this category is what makes the post carry type=0.
		form.findViewById(R.id.txtBug).performClick();
		edit(form, R.id.edtFeedback).setText("Stops after one song");
		// The counter shows characters left out of 200: this 20-character text leaves 180.
		assertEquals("(剩余180字)", text(form, R.id.feedback_tvContentNumber));
		edit(form, R.id.edtMobile).setText("13800138000");
		edit(form, R.id.edtEmail).setText("fan.club@my-mail.example");
		form.findViewById(R.id.btnCommit).performClick();

		assertTrue(AppHost.runUntil(() -> feedbackPosts().size() > before, 5000));
		// The success dialog can follow the recorded post, so it is waited for separately; after
		// it the form is empty and the counter is back at 200.
		assertTrue(AppHost.runUntil(() -> "提交成功，谢谢您的反馈".equals(latestMessage()), 2000));
		assertEquals("", text(form, R.id.edtFeedback));
		assertEquals("(剩余200字)", text(form, R.id.feedback_tvContentNumber));
		String post = feedbackPosts().get(before);
		// The body is form-encoded, so spaces become plus signs and the at sign becomes %40.
		assertTrue(post, post.contains("type=0"));
		assertTrue(post, post.contains("feedback=Stops+after+one+song"));
		assertTrue(post, post.contains("mobile=13800138000"));
		assertTrue(post, post.contains("email=fan.club%40my-mail.example"));
	}

	@Test
	public void feedbackTheServerRefusesStaysInTheFormWithTheError() {
		Activity form = openRow(6, MoreFeedback.class);
		edit(form, R.id.edtFeedback).setText("Stops after one song");
		// With the server down, the post fails and the connection-error string is shown; finally
		// brings the server back up even if the wait fails.
		ContentServer.setDown(true);
		try {
			form.findViewById(R.id.btnCommit).performClick();
			assertTrue(AppHost.runUntil(() -> form.getString(R.string.conn_filed).equals(latestMessage()), 5000));
		} finally {
			ContentServer.setDown(false);
		}
		assertEquals("Stops after one song", text(form, R.id.edtFeedback));
	}

	@Test
	public void feedbackTextStopsAt200WithTheCounterAtZero() {
		Activity form = openRow(6, MoreFeedback.class);
		// 250 characters are cut to the 200 limit, and the counter stops at 0.
		edit(form, R.id.edtFeedback).setText("x".repeat(250));

		assertEquals(200, text(form, R.id.edtFeedback).length());
		assertEquals("(剩余0字)", text(form, R.id.feedback_tvContentNumber));
	}

	@Test
	public void feedbackChecksTextMobileAndEmailBeforePosting() {
		Activity form = openRow(6, MoreFeedback.class);
		int before = feedbackPosts().size();
		// Checks run in order: text, then mobile, then email, each stopping the submit with its
		// own message. A 10-digit mobile is refused, an empty mobile passes on to the email check,
		// and an email with no dot after the at sign is refused.
		form.findViewById(R.id.btnCommit).performClick();
		assertEquals("请输入反馈内容", latestMessage());

		edit(form, R.id.edtFeedback).setText("Stops after one song");
		edit(form, R.id.edtMobile).setText("1380013800");
		form.findViewById(R.id.btnCommit).performClick();
		assertEquals("手机号格式不正确", latestMessage());

		edit(form, R.id.edtMobile).setText("");
		edit(form, R.id.edtEmail).setText("fan@example");
		form.findViewById(R.id.btnCommit).performClick();
		assertEquals("邮箱格式不正确", latestMessage());

		// Leaves time for any post to be recorded, then shows none of the refused submits reached
		// the server and the text was kept.
		AppHost.run(500);
		assertEquals(before, feedbackPosts().size());
		assertEquals("Stops after one song", text(form, R.id.edtFeedback));
	}

	@Test
	public void downloadRowKeepsOneBadgeAndOtherRowsNone() {
		Activity more = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), MoreActivity.class));
		ListView rows = more.findViewById(R.id.listViewMoreItem);
		AppHost.run(100);
		// The download row is child 0, and its inner group holds one child more while the badge is
		// present.
		ViewGroup row = (ViewGroup) ((ViewGroup) rows.getChildAt(0)).getChildAt(0);
		int withBadge = row.getChildCount();

		// The list binds its rows again, then reuses the download row's view for another row.
		rows.invalidateViews();
		AppHost.run(100);
		// Rebinding must not add a second badge, and reusing that view for row 3 must take the
		// badge off, dropping one child.
		assertEquals(withBadge, ((ViewGroup) ((ViewGroup) rows.getChildAt(0)).getChildAt(0)).getChildCount());
		rows.getAdapter().getView(3, rows.getChildAt(0), rows);
		assertEquals(withBadge - 1, ((ViewGroup) ((ViewGroup) rows.getChildAt(0)).getChildAt(0)).getChildCount());
	}

	@Test
	public void moreLeavesVolumeKeysToTheSystemAndBackCloses() {
		Activity more = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), MoreActivity.class));
		// onKeyDown returns false for volume keys so the system handles them, and true for Back,
		// which finishes the activity.
		assertFalse(more.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP,
				new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
		assertTrue(more.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertTrue(more.isFinishing());
	}

	@Test
	public void aboutShowsItsPageAndReturnGoesBack() {
		Activity about = openRow(7, MoreAbout.class);
		assertEquals("关于", text(about, R.id.txtSetTitle));
		LinearLayout content = about.findViewById(R.id.linearOther);
		assertEquals(1, content.getChildCount());
		assertTrue(firstText(content.getChildAt(0)).startsWith("MV音乐客户端"));

		about.findViewById(R.id.btnReturn).performClick();
		assertTrue(about.isFinishing());
	}

	/** More tab → the row at position, as the user taps it. */
	private static Activity openRow(int position, Class<? extends Activity> expected) {
		Activity more = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), MoreActivity.class));
		ListView rows = more.findViewById(R.id.listViewMoreItem);
		// Rows exist only after idling, and getChildAt(position) assumes the list is shown from
		// row 0.
		shadowOf(Looper.getMainLooper()).idle();
		rows.performItemClick(rows.getChildAt(position), position, position);
		Intent intent = AppHost.nextIntent();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return AppHost.start(intent);
	}

	private static List<String> feedbackPosts() {
		List<String> posts = ContentServer.received();
		// Keeps only the received requests that start with the feedback prefix.
		posts.removeIf(r -> !r.startsWith(FEEDBACK_POST));
		return posts;
	}

	private static String latestMessage() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Null until an AlertDialog has been shown.
		return dialog == null ? null : shadowOf(dialog).getMessage().toString();
	}

	private static EditText edit(Activity activity, int id) {
		return activity.findViewById(id);
	}

	/**
	 * Depth-first search for the first TextView; any other view must be a ViewGroup, and null
	 * comes back when no text is found at any depth.
	 */
	private static String firstText(View view) {
		if (view instanceof TextView) {
			return ((TextView) view).getText().toString();
		}
		ViewGroup group = (ViewGroup) view;
		for (int i = 0; i < group.getChildCount(); i++) {
			String found = firstText(group.getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
