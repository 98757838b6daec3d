/*
 * Drives the local playlist screens under Robolectric the way a user reaches them, from the More
 * tab or from a song's add menu, and checks both what the screens show and what DBManager stores.
 * Tests seed lists and songs straight into the database through the shared db field. They open
 * screens from intents caught by AppHost, then call backTo on a covered screen so it reloads
 * before its rows are read. The row, confirm and backTo helpers idle the main looper first,
 * because list binding and dialog results are posted there and would not yet show otherwise.
 */
package com.letv.android.client.music;

import static com.letv.android.client.music.AppHost.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.letv.android.client.music.model.MyLocalList;
import com.letv.android.client.music.model.MyLocalMusic;
import com.letv.android.client.music.model.PlayerInfo;
import com.letv.android.client.music.ui.AddMusicToList;
import com.letv.android.client.music.ui.CreateNewLocalList;
import com.letv.android.client.music.ui.EditLocalListWindow;
import com.letv.android.client.music.ui.EditLocalMusicWindow;
import com.letv.android.client.music.ui.MoreActivity;
import com.letv.android.client.music.ui.MusicIntroWindow;
import com.letv.android.client.music.ui.MyPlayList;
import com.letv.android.client.music.ui.RenameLocalList;
import com.letv.android.client.music.ui.ShowList;
import com.letv.android.client.music.ui.SubMyPlayList;
import com.letv.android.client.music.ui.VideoPlayerActivity;
import com.letv.android.client.music.util.DBManager;

import contentserver.ContentServer;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Local lists: More → my lists (MyPlayList, SubMyPlayList and the windows they open) and the "+"
 * menu of a list row (AddMusicToList, ShowList, CreateNewLocalList).
 */
@RunWith(RobolectricTestRunner.class)
public class LocalListsTest {

	/**
	 * Opened on the application context in setUp and shared by each test to seed rows and to read
	 * back what the screens wrote.
	 */
	private DBManager db;

	@Before
	public void setUp() {
		ContentServer.start();
		db = new DBManager(RuntimeEnvironment.getApplication());
	}

	@Test
	public void myListsNewListCreatesAListShownOnReturn() {
		ActivityController<MyPlayList> myLists = openMyLists();
		myLists.get().findViewById(R.id.myplaylist_btn_newlist).performClick();
		Intent create = AppHost.nextIntent();
		// The my-lists button must mark its intent with addnewlist set to true, or this assertion
		// fails.
		assertTrue(create.getBooleanExtra("addnewlist", false));

		Activity dialog = AppHost.start(create);
		type(dialog, R.id.createnewlocallist_edt_listname, "Road trip");
		dialog.findViewById(R.id.createnewlocallist_btn_ok).performClick();
		assertEquals("创建成功", ShadowToast.getTextOfLatestToast());
		assertTrue(dialog.isFinishing());

		// MyPlayList was covered by the dialog, so its new row is only read after it has been
		// resumed; a list with no songs shows 0首 as its count.
		backTo(myLists);
		ListView rows = myLists.get().findViewById(R.id.myplaylist_lstView_body);
		assertEquals(1, rows.getAdapter().getCount());
		assertEquals("Road trip", text(row(rows, 0), R.id.itemlist3_txtView_listname));
		assertEquals("0首", text(row(rows, 0), R.id.itemlist3_txtView_musiccount));
	}

	@Test
	public void newListRefusesAnEmptyOrATakenName() {
		db.insertMainMylistData("Road trip");
		Intent create = new Intent(RuntimeEnvironment.getApplication(), CreateNewLocalList.class)
				.putExtra("addnewlist", true);

		// Three spaces are refused with the empty-name toast, and the dialog stays open.
		Activity blank = AppHost.start(create);
		type(blank, R.id.createnewlocallist_edt_listname, "   ");
		blank.findViewById(R.id.createnewlocallist_btn_ok).performClick();
		assertEquals("列表名不能为空", ShadowToast.getTextOfLatestToast());
		assertFalse(blank.isFinishing());

		// The same intent starts a fresh dialog; the taken name is refused and the table still
		// holds only the seeded list.
		Activity taken = AppHost.start(create);
		type(taken, R.id.createnewlocallist_edt_listname, "Road trip");
		taken.findViewById(R.id.createnewlocallist_btn_ok).performClick();
		assertEquals("列表已存在", ShadowToast.getTextOfLatestToast());
		assertEquals(1, lists().size());
	}

	@Test
	public void plusMenuAddsTheSongToAChosenListOnceOnly() {
		Activity menu = AppHost.start(songIntent(AddMusicToList.class, "v7001", "Paper Moon"));
		menu.findViewById(R.id.add_music_to_list_txtToMyList).performClick();
		// With no list stored, the add action only toasts and starts nothing, so nextIntent
		// returns null.
		assertEquals("还没有本地列表", ShadowToast.getTextOfLatestToast());
		assertNull(AppHost.nextIntent());

		db.insertMainMylistData("Favourites");
		// Two rounds against one list: the first tap stores the song and gives the first toast,
		// the second finds that video already in the list and gives the second, leaving one row.
		for (String toast : new String[] { "已加入列表", "您的播放列表中已经收藏当前音乐。" }) {
			menu = AppHost.start(songIntent(AddMusicToList.class, "v7001", "Paper Moon"));
			menu.findViewById(R.id.add_music_to_list_txtToMyList).performClick();
			Intent choose = AppHost.nextIntent();
			assertEquals(ShowList.class.getName(), choose.getComponent().getClassName());
			assertTrue(choose.getBooleanExtra("addmusic", false));

			Activity showList = AppHost.start(choose);
			ListView rows = showList.findViewById(R.id.show_list_lstViewbody);
			assertEquals("Favourites", text(row(rows, 0), R.id.itemlist_showlist_txtView_listname));
			row(rows, 0).performClick();
			assertEquals(toast, ShadowToast.getTextOfLatestToast());
		}
		// The stored row takes its title and actor from the extras that songIntent set.
		ArrayList<MyLocalMusic.MyLocalMusicItem> songs = songs(listId("Favourites"));
		assertEquals(1, songs.size());
		assertEquals("Paper Moon", songs.get(0).getStrTitle());
		assertEquals("Ivy Marlow", songs.get(0).getStrActor());
	}

	@Test
	public void plusMenuNewListCreatesTheListWithTheSong() {
		Activity menu = AppHost.start(songIntent(AddMusicToList.class, "v7001", "Paper Moon"));
		menu.findViewById(R.id.add_music_to_list_txtCreateNewList).performClick();
		Intent create = AppHost.nextIntent();
		assertEquals(CreateNewLocalList.class.getName(), create.getComponent().getClassName());

		Activity dialog = AppHost.start(create);
		type(dialog, R.id.createnewlocallist_edt_listname, "Rainy days");
		dialog.findViewById(R.id.createnewlocallist_btn_ok).performClick();

		// Naming the list in the dialog both creates it and stores the song carried by the intent,
		// so the new list holds one song with the same video id.
		assertEquals("Rainy days", lists().get(0).getStrListName());
		ArrayList<MyLocalMusic.MyLocalMusicItem> songs = songs(listId("Rainy days"));
		assertEquals(1, songs.size());
		assertEquals("v7001", songs.get(0).getStrVideoID());
	}

	@Test
	public void renameGivesTheListItsNewName() {
		db.insertMainMylistData("Old name");
		ActivityController<MyPlayList> myLists = openMyLists();
		Activity window = openListWindow(myLists.get());
		window.findViewById(R.id.edit_local_list_txt_rename).performClick();
		Intent rename = AppHost.nextIntent();
		assertEquals(RenameLocalList.class.getName(), rename.getComponent().getClassName());

		Activity dialog = AppHost.start(rename);
		// OK before typing refuses the empty name; the same dialog then takes the second try.
		dialog.findViewById(R.id.createnewlocallist_btn_ok).performClick();
		assertEquals("名称不能为空", ShadowToast.getTextOfLatestToast());
		type(dialog, R.id.createnewlocallist_edt_listname, "Evening");
		dialog.findViewById(R.id.createnewlocallist_btn_ok).performClick();
		assertEquals("重命名成功", ShadowToast.getTextOfLatestToast());

		backTo(myLists);
		ListView rows = myLists.get().findViewById(R.id.myplaylist_lstView_body);
		assertEquals("Evening", text(row(rows, 0), R.id.itemlist3_txtView_listname));
	}

	@Test
	public void deleteRemovesTheListAndItsSongsAfterConfirming() {
		// The id is kept because the list row is gone afterwards, and the song count for that id
		// shows the songs were removed with it.
		String id = listWithSongs("Doomed", "v7001", "v7002");
		ActivityController<MyPlayList> myLists = openMyLists();
		Activity window = openListWindow(myLists.get());
		window.findViewById(R.id.edit_local_list_txt_deletelist).performClick();
		// Deleting asks first; confirm presses the positive button of the latest dialog.
		confirm();

		assertTrue(window.isFinishing());
		backTo(myLists);
		ListView rows = myLists.get().findViewById(R.id.myplaylist_lstView_body);
		assertEquals(0, rows.getAdapter().getCount());
		assertEquals(0, db.getLocalListMusicCount(id));
	}

	@Test
	public void cleanAllEmptiesTheListButKeepsIt() {
		listWithSongs("Full", "v7001", "v7002");
		ActivityController<MyPlayList> myLists = openMyLists();
		Activity window = openListWindow(myLists.get());
		window.findViewById(R.id.edit_local_list_txt_cleanall).performClick();
		confirm();

		backTo(myLists);
		ListView rows = myLists.get().findViewById(R.id.myplaylist_lstView_body);
		assertEquals("Full", text(row(rows, 0), R.id.itemlist3_txtView_listname));
		// Clean all keeps the list row while its count falls from two songs to 0.
		assertEquals("0首", text(row(rows, 0), R.id.itemlist3_txtView_musiccount));
	}

	@Test
	public void tappingASongPlaysTheWholeListFromThatSong() {
		listWithSongs("Evening", "v7001", "v7002", "v7003");
		ActivityController<SubMyPlayList> list = openList("Evening");
		ListView rows = list.get().findViewById(R.id.submyplaylist_lstView_body);
		// Songs show in the order listWithSongs stored them, so row 1 is v7002.
		assertEquals("Title v7002", text(row(rows, 1), R.id.itemlist2_txtView_title));

		row(rows, 1).performClick();
		Intent play = AppHost.nextIntent();
		assertEquals(VideoPlayerActivity.class.getName(), play.getComponent().getClassName());
		// The player queue is the whole list in stored order, not just the tapped song; tapping
		// the row at index 1 leaves currentplayValue at 2, so that value counts from one.
		ArrayList<PlayerInfo.PlayerItem> queue = VideoPlayerActivity.playerInfo.getvideoList();
		assertEquals(3, queue.size());
		assertEquals("v7001", queue.get(0).getVideoid());
		assertEquals("v7003", queue.get(2).getVideoid());
		assertEquals(2, VideoPlayerActivity.currentplayValue);
	}

	@Test
	public void songPlusButtonCopiesTheSongToAnotherList() {
		listWithSongs("Evening", "v7001");
		db.insertMainMylistData("Morning");
		ActivityController<SubMyPlayList> list = openList("Evening");
		ListView rows = list.get().findViewById(R.id.submyplaylist_lstView_body);
		// The plus button inside the row is clicked instead of the row, since a row tap starts
		// playback.
		row(rows, 0).findViewById(R.id.itemlist2_button_container).performClick();

		Activity menu = AppHost.start(AppHost.nextIntent());
		assertTrue(menu instanceof AddMusicToList);
		menu.findViewById(R.id.add_music_to_list_txtToMyList).performClick();
		Activity showList = AppHost.start(AppHost.nextIntent());
		ListView choices = showList.findViewById(R.id.show_list_lstViewbody);
		// Evening was inserted first and is row 0 of the chooser, so Morning is row 1.
		assertEquals("Morning", text(row(choices, 1), R.id.itemlist_showlist_txtView_listname));
		row(choices, 1).performClick();

		// The copy carries fields such as the intro text, and the source list still holds its
		// song.
		ArrayList<MyLocalMusic.MyLocalMusicItem> copied = songs(listId("Morning"));
		assertEquals(1, copied.size());
		assertEquals("v7001", copied.get(0).getStrVideoID());
		assertEquals("Intro v7001", copied.get(0).getStrVDetail());
		assertEquals(1, songs(listId("Evening")).size());
	}

	@Test
	public void editDeleteRemovesTheSongAfterConfirming() {
		listWithSongs("Evening", "v7001", "v7002");
		ActivityController<SubMyPlayList> list = openList("Evening");
		Activity window = openSongWindow(list.get(), 0);
		window.findViewById(R.id.edit_local_music_txt_delete).performClick();
		confirm();
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());

		backTo(list);
		ListView rows = list.get().findViewById(R.id.submyplaylist_lstView_body);
		assertEquals(1, rows.getAdapter().getCount());
		assertEquals("Title v7002", text(row(rows, 0), R.id.itemlist2_txtView_title));

		// Back in browse mode: one edit press opens a song's window, and one Back leaves.
		openSongWindow(list.get(), 0).finish();
		backTo(list);
		// The song window was finished and the list resumed, so this single Back reaches the list
		// itself and must finish it.
		list.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(list.get().isFinishing());
	}

	@Test
	public void editIntroShowsTheSongsTitleActorAndIntro() {
		listWithSongs("Evening", "v7001");
		ActivityController<SubMyPlayList> list = openList("Evening");
		Activity window = openSongWindow(list.get(), 0);
		window.findViewById(R.id.edit_local_music_txt_intro).performClick();

		Activity intro = AppHost.start(AppHost.nextIntent());
		assertTrue(intro instanceof MusicIntroWindow);
		// The window's fields are read from its decor view and must match what listWithSongs
		// stored for v7001.
		assertEquals("Title v7001", text(intro.getWindow().getDecorView(), R.id.music_intro_window_title));
		assertEquals("Ivy Marlow", text(intro.getWindow().getDecorView(), R.id.music_intro_window_actor));
		assertEquals("Intro v7001", text(intro.getWindow().getDecorView(), R.id.music_intro_window_intro));
	}

	// ---- reaching the screens as the app does ----

	/** More tab → row 2, "my lists". */
	private static ActivityController<MyPlayList> openMyLists() {
		Activity more = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), MoreActivity.class));
		ListView rows = more.findViewById(R.id.listViewMoreItem);
		// Row 2 of the More list opens my lists; the intent is caught rather than started so its
		// CURRENT_VALUE of 105 can be checked.
		rows.performItemClick(row(rows, 2), 2, 2);
		Intent intent = AppHost.nextIntent();
		assertEquals(MyPlayList.class.getName(), intent.getComponent().getClassName());
		assertEquals(105, intent.getIntExtra(BaseActivity.CURRENT_VALUE, 0));
		// Built through a controller instead of AppHost.start, so tests can later drive its
		// lifecycle with backTo.
		return Robolectric.buildActivity(MyPlayList.class, intent).setup().visible();
	}

	/** My lists → the named list's row. */
	private ActivityController<SubMyPlayList> openList(String name) {
		ActivityController<MyPlayList> myLists = openMyLists();
		ListView rows = myLists.get().findViewById(R.id.myplaylist_lstView_body);
		// Clicks each row whose name matches; the caller must name a stored list, since the
		// started intent is read after the loop.
		for (int i = 0; i < rows.getAdapter().getCount(); i++) {
			if (name.equals(text(row(rows, i), R.id.itemlist3_txtView_listname))) {
				row(rows, i).performClick();
			}
		}
		Intent intent = AppHost.nextIntent();
		assertEquals(SubMyPlayList.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(SubMyPlayList.class, intent).setup().visible();
	}

	/** My lists → the first row's arrow. */
	private static Activity openListWindow(MyPlayList myLists) {
		ListView rows = myLists.findViewById(R.id.myplaylist_lstView_body);
		// The arrow container, not the row, opens the list's edit window; startNext starts the
		// intent that click queued.
		row(rows, 0).findViewById(R.id.itemlist3_imgView_goto_container).performClick();
		Activity window = AppHost.startNext();
		assertTrue(window instanceof EditLocalListWindow);
		return window;
	}

	/** A list's songs → edit → the song's row. */
	private static Activity openSongWindow(SubMyPlayList list, int position) {
		// Edit is pressed first because a plain row tap plays the list; in edit mode the tap opens
		// the song's window instead.
		list.findViewById(R.id.submyplaylist_btn_edit).performClick();
		ListView rows = list.findViewById(R.id.submyplaylist_lstView_body);
		row(rows, position).performClick();
		Activity window = AppHost.startNext();
		assertTrue(window instanceof EditLocalMusicWindow);
		return window;
	}

	/** The extras every "+" caller puts on AddMusicToList (here as SearchResultActivity does). */
	private static Intent songIntent(Class<?> cls, String videoId, String title) {
		// Sets CURRENT_VALUE to 103 plus every field a stored song needs; the size goes in as a
		// string, matching what listWithSongs passes to insertMylistData.
		return new Intent(RuntimeEnvironment.getApplication(), cls)
				.putExtra(BaseActivity.CURRENT_VALUE, 103)
				.putExtra("videoid", videoId).putExtra("title", title).putExtra("actor", "Ivy Marlow")
				.putExtra("actorid", "s7001").putExtra("iconurl", ContentServerUrls.icon(videoId))
				.putExtra("vdetail", "Intro " + videoId).putExtra("story", "Story " + videoId)
				.putExtra("playurl", ContentServerUrls.play(videoId))
				.putExtra("downurl", ContentServerUrls.down(videoId)).putExtra("size", "61440");
	}

	/** A list with songs, stored as ShowList stores them. */
	private String listWithSongs(String name, String... videoIds) {
		db.insertMainMylistData(name);
		// The id is looked up by name, so list names must be distinct within a test.
		String id = listId(name);
		for (String v : videoIds) {
			// Each song's title, intro and story texts are built from its id, for example v7002
			// gives Title v7002, which the tests later read back.
			db.insertMylistData(id, v, "Title " + v, "Ivy Marlow", "s7001", ContentServerUrls.icon(v),
					"Intro " + v, "Story " + v, ContentServerUrls.play(v), ContentServerUrls.down(v), "61440");
		}
		return id;
	}

	/** Goes back to a screen that another one covered, as the system does. */
	private static void backTo(ActivityController<?> covered) {
		// Runs the callbacks the system sends when a covering activity goes away, so code that
		// reloads on restart or resume runs; idling then lets posted rebinding finish.
		covered.pause().stop().restart().start().resume();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void confirm() {
		// Asserting that the dialog is showing makes a missing confirmation fail here instead of
		// silently skipping the action.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static View row(ListView list, int position) {
		// Idling lets the adapter lay out rows first. A laid-out row is found by offset from the
		// first visible position, so position 3 with first visible 0 is child 3. A row not laid
		// out is built fresh by the adapter with no view to reuse.
		shadowOf(Looper.getMainLooper()).idle();
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		return row != null ? row : list.getAdapter().getView(position, null, list);
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	private ArrayList<MyLocalList.MyLocalListItem> lists() {
		// getLocalList and getLocalMusic return a wider type, cast here to reach the item list.
		return ((MyLocalList) db.getLocalList()).getvideoList();
	}

	private String listId(String name) {
		return db.getListNameID(name);
	}

	private ArrayList<MyLocalMusic.MyLocalMusicItem> songs(String listId) {
		return ((MyLocalMusic) db.getLocalMusic(listId)).getvideoList();
	}

	/** Addresses in the form the stand-in server's answers give them. */
	private static final class ContentServerUrls {
		static String icon(String id) {
			return "http://img.musicclient.example/img/icon/image_icon_" + id + ".png";
		}

		static String play(String id) {
			return "http://media.musicclient.example/play/" + id + "?format=mp4&vid=" + id;
		}

		static String down(String id) {
			return "http://download.musicclient.example/video/" + id + ".mp4";
		}
	}
}
