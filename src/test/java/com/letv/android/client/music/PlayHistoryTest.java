/*
 * Checks the play history screen reached from the More tab against tb_record rows seeded through
 * DBManager: order, play, delete, clear-all, add to a list and a schema upgrade. setUp starts the
 * host shared with PlayerTest and writes two records whose play times are one day apart; tearDown
 * closes the player. Row taps open a dialog whose positive button plays and whose neutral button
 * deletes, and AppHost.run gives the list time to rebind after each action.
 */
package com.letv.android.client.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.widget.ListView;
import android.widget.TextView;

import com.letv.android.client.music.model.RecordInfo;
import com.letv.android.client.music.ui.AddMusicToList;
import com.letv.android.client.music.ui.MoreActivity;
import com.letv.android.client.music.ui.MoreRecord;
import com.letv.android.client.music.util.DBManager;
import com.letv.android.client.music.util.SysUtil;

import java.util.GregorianCalendar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Play history (More, then its history row: MoreRecord), over tb_record rows as the player writes
 * them: "雨后的街" played on 9 June and "夏夜晚风" on 10 June.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayHistoryTest {

	/**
	 * Seeds the records in setUp and reads tb_record back in the checks.
	 */
	private DBManager db;

	@Before
	public void setUp() {
		PlayerTest.startHost();
		db = new DBManager(RuntimeEnvironment.getApplication());
		db.insertRecordData(record("v15001", "雨后的街", 9));
		// Played one day after the first record, so it is the newest.
		db.insertRecordData(record("v15002", "夏夜晚风", 10));
	}

	@After
	public void tearDown() {
		PlayerTest.closePlayer();
	}

	@Test
	public void historyShowsTheNewestPlayFirst() {
		ListView rows = openHistory();

		// Rows run newest play first, and the singer column shows the record's name field.
		assertEquals(2, rows.getChildCount());
		assertEquals("夏夜晚风", songOf(rows, 0));
		assertEquals("雨后的街", songOf(rows, 1));
		TextView singer = rows.getChildAt(0).findViewById(R.id.txtSonger);
		assertEquals("林小雨", singer.getText().toString());
	}

	@Test
	public void playOneFromHistory() {
		ListView rows = openHistory();

		tapRow(rows, 1);
		// The positive button of the row's dialog plays the older song at row 1.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.run(100);
		// The player is brought up after the click, and its data source must be the media for
		// v15001.
		PlayerTest.startPlayer();

		assertEquals(PlayerTest.media("v15001"), PlayerTest.lastPlayer().getDataSource());
	}

	@Test
	public void deleteOneFromHistory() {
		ListView rows = openHistory();

		tapRow(rows, 0);
		// The neutral button deletes the newest row; the other stays, and isRecordExist reports 0
		// for the deleted id.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		AppHost.run(100);

		assertEquals(1, rows.getChildCount());
		assertEquals("雨后的街", songOf(rows, 0));
		assertEquals(0, db.isRecordExist("v15002"));
	}

	@Test
	public void clearAllHistoryThenClearSaysItIsEmpty() {
		ListView rows = openHistory();
		Activity history = (Activity) rows.getContext();

		history.findViewById(R.id.btnClear).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.run(100);
		assertEquals(0, rows.getChildCount());
		// isRecordBlank returns 0 once the table is empty.
		assertEquals(0, db.isRecordBlank());

		// A second clear with nothing left shows the empty-history message.
		history.findViewById(R.id.btnClear).performClick();
		AlertDialog blank = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(blank.isShowing());
		assertEquals(history.getString(R.string.MoreActivity_PlayBlank), shadowOf(blank).getMessage().toString());
	}

	@Test
	public void addOneFromHistoryToAList() {
		ListView rows = openHistory();

		// The plus image in row 1 passes the older record's fields as the extras AddMusicToList
		// reads.
		rows.getChildAt(1).findViewById(R.id.itemplaychild_imgView_add).performClick();
		Intent add = AppHost.nextIntent();

		assertEquals(AddMusicToList.class.getName(), add.getComponent().getClassName());
		assertEquals("v15001", add.getStringExtra("videoid"));
		assertEquals("雨后的街", add.getStringExtra("title"));
		assertEquals("林小雨", add.getStringExtra("actor"));
		assertEquals(playUrl("v15001"), add.getStringExtra("playurl"));
	}

	@Test
	public void historyOfAVersion9DatabaseIsKeptAfterTheUpgrade() {
		// A version 9 tb_record, before record_playtime, holding one earlier play.
		RuntimeEnvironment.getApplication().deleteDatabase("dbletv.db");
		// The file seeded in setUp is deleted and rebuilt at version 9 with one row and no play
		// time, so the app must upgrade it when it opens it and keep that row.
		SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(
				RuntimeEnvironment.getApplication().getDatabasePath("dbletv.db"), null);
		old.execSQL("create table tb_record(id integer primary key AUTOINCREMENT, record_id text,"
				+ " record_songtitle text, record_name text, record_lpurl text, record_story text,"
				+ " record_imgurl text, record_hpurl text, video_state text, video_downloadpath text,"
				+ " record_downurl text, record_intro text, record_actorid text, record_playcount text,"
				+ " record_size text, record_timepoint integer)");
		old.execSQL("insert into tb_record(record_id, record_songtitle, record_name)"
				+ " values('v15002', '夏夜晚风', '林小雨')");
		old.setVersion(9);
		old.close();

		db.insertRecordData(record("v15001", "雨后的街", 9));
		ListView rows = openHistory();
		assertEquals(2, rows.getChildCount());
		// The new record has a play time and sorts first; the upgraded row, which has none,
		// follows.
		assertEquals("雨后的街", songOf(rows, 0));
		assertEquals("夏夜晚风", songOf(rows, 1));
	}

	/** Opens the More tab and taps its play history row. */
	private static ListView openHistory() {
		Activity more = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), MoreActivity.class));
		ListView items = more.findViewById(R.id.listViewMoreItem);
		// Waits for the More rows to bind, then taps row 1, the history row.
		AppHost.run(100);
		items.performItemClick(items.getChildAt(1), 1, 1);
		Activity history = AppHost.startNext();
		assertTrue(history instanceof MoreRecord);
		ListView rows = history.findViewById(R.id.listPlayRecord);
		// Waits again so the history rows are bound before callers count them.
		AppHost.run(100);
		return rows;
	}

	private static void tapRow(ListView rows, int position) {
		rows.performItemClick(rows.getChildAt(position), position, position);
	}

	private static String songOf(ListView rows, int position) {
		return ((TextView) rows.getChildAt(position).findViewById(R.id.txtSongName)).getText().toString();
	}

	private static String playUrl(String id) {
		return "http://media.musicclient.example/play/" + id + "?format=mp4&vid=" + id;
	}

	/** A history row as the player writes it, for a play at noon on the given day of June 2011. */
	private static RecordInfo record(String id, String title, int day) {
		// Filled as the player fills it; day only changes the date of a noon play time formatted
		// by SysUtil.getTime, so a larger day means a newer play.
		RecordInfo r = new RecordInfo();
		r.setId(id);
		r.setSongtitle(title);
		r.setName("林小雨");
		r.setRecord_actorid("s15001");
		r.setLpurl(playUrl(id));
		r.setImgurl("http://img.musicclient.example/img/icon/image_icon_" + id + ".png");
		r.setRecord_playcount("0");
		r.setRecord_playtime(SysUtil.getTime(new GregorianCalendar(2011, 5, day, 12, 0).getTime()));
		return r;
	}
}
