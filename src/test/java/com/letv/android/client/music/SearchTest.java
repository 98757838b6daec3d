/*
 * Exercises the search screen and the search results screen. Each test starts the server and opens
 * a DBManager on the application context, which is used to seed the stored search words and read
 * them back. openSearch and openResults build the ObjectParcelable extra these screens take, then
 * wait until their lists have adapters. The helpers read rows back: the words of an expandable
 * list group, the results behind any header or footer wrapper, and row views taken from the list
 * or built by its adapter. Intents the app asks to start are taken from AppHost and checked for
 * class and extras, and are launched only where a test needs the next screen.
 */
package com.letv.android.client.music;

import static com.letv.android.client.music.AppHost.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.letv.android.client.music.model.PlayerInfo;
import com.letv.android.client.music.model.SearchInfo;
import com.letv.android.client.music.ui.AddMusicToList;
import com.letv.android.client.music.ui.SearchActivity;
import com.letv.android.client.music.ui.SearchResultActivity;
import com.letv.android.client.music.ui.VideoPlayerActivity;
import com.letv.android.client.music.util.DBManager;

import contentserver.ContentServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * Search: the search screen (history from SearchWords, hot words from the server, the clear
 * button) and the results screen (paged results, play or add one, search again).
 */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

	/**
	 * Words saved through this manager are the ones the search screen shows, as the first test
	 * checks.
	 */
	private DBManager db;

	@Before
	public void setUp() {
		ContentServer.start();
		db = new DBManager(RuntimeEnvironment.getApplication());
	}

	@Test
	public void searchScreenShowsHistoryNewestFirstAndTheServersHotWords() {
		saveWords("Paper", "Night");
		ExpandableListView list = openSearch().findViewById(R.id.expandableListView);

		// Saved oldest first; the history group lists them newest first.
		assertEquals(Arrays.asList("Night", "Paper"), words(list, 0));
		// Group 1 holds the ten hot words, in the server's order.
		assertEquals(Arrays.asList("林小雨", "夏夜", "Ivy", "Love", "陈北辰", "Hana", "Starlight", "晴", "Night",
				"Comet"), words(list, 1));
	}

	@Test
	public void typedSearchOpensResultsAndKeepsTheFiveNewestWords() {
		// Five words are stored already, so saving a sixth pushes out the oldest, w1.
		saveWords("w1", "w2", "w3", "w4", "w5");
		Activity search = openSearch();
		EditText edit = focus(search, R.id.searchactivity_edit);
		edit.setText("Night Drive");
		search.findViewById(R.id.searchactivity_button_search_go).performClick();

		Intent results = AppHost.nextIntent();
		assertResultsFor("Night Drive", results);
		// The typed word is the newest and w1 is gone, which leaves five.
		assertEquals(Arrays.asList("Night Drive", "w5", "w4", "w3", "w2"), storedWords());
		// Two words reach the server and find the MV of that title.
		ListView rows = AppHost.start(results).findViewById(R.id.search_result_lstView);
		assertTrue(AppHost.runUntil(() -> rows.getAdapter() != null, 5000));
		assertEquals(1, results(rows).getCount());
		assertEquals("Night Drive", text(row(rows, 0), R.id.listitem_txtViewName));
	}

	@Test
	public void tappingAHotWordSearchesIt() {
		Activity search = openSearch();
		focus(search, R.id.searchactivity_edit);
		ExpandableListView list = search.findViewById(R.id.expandableListView);
		// Child 1 of group 1 is the second hot word; its packed position is converted to the flat
		// index that performItemClick needs.
		int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(1, 1));
		list.performItemClick(null, flat, flat);

		assertResultsFor("夏夜", AppHost.nextIntent());
		// A hot-word search is saved to the history as well.
		assertEquals(Arrays.asList("夏夜"), storedWords());
	}

	@Test
	public void clearButtonDropsTheOldestWord() {
		saveWords("old", "mid", "new");
		ExpandableListView list = openSearch().findViewById(R.id.expandableListView);
		ExpandableListAdapter adapter = list.getExpandableListAdapter();
		// Child 3 of group 0 is the row after the three words, which is the clear button row.
		View clearRow = adapter.getChildView(0, 3, true, null, list);
		clearRow.findViewById(R.id.search_keyword_clear_btnClear).performClick();

		// The clear button removes "old", the oldest word, and the rest stay newest first.
		assertEquals(Arrays.asList("new", "mid"), storedWords());
		assertEquals(Arrays.asList("new", "mid"), words(list, 0));
	}

	@Test
	public void resultsArePagedByTen() {
		// A singer's name finds her 12 MVs: 10 on the first page, 2 on the next.
		ListView rows = openResults("林小雨").findViewById(R.id.search_result_lstView);
		assertEquals(10, results(rows).getCount());
		assertEquals("雨后的街", text(row(rows, 0), R.id.listitem_txtViewName));
		assertEquals("林小雨", text(row(rows, 9), R.id.listitem_txtViewSinger));

		ListAdapter first = rows.getAdapter();
		// Position 10, just past the ten results, is the footer row that holds the next-page
		// button.
		View footer = rows.getAdapter().getView(10, null, rows);
		footer.findViewById(R.id.listbottom_button_next).performClick();
		// A new adapter marks the second page.
		assertTrue(AppHost.runUntil(() -> rows.getAdapter() != first, 5000));
		assertEquals(2, results(rows).getCount());
		assertEquals("林小雨", text(row(rows, 1), R.id.listitem_txtViewSinger));
	}

	@Test
	public void tappingAResultPlaysIt() {
		// Media info for the player that this test starts.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		VideoPlayerActivity.currentplayValue = 1; // as the last player's release leaves it
		ListView rows = openResults("ar").findViewById(R.id.search_result_lstView);
		// Row 1 of the "ar" results is v7002.
		row(rows, 1).performClick();

		// Tapping a result replaces the player's static queue with that one video.
		ArrayList<PlayerInfo.PlayerItem> queue = VideoPlayerActivity.playerInfo.getvideoList();
		assertEquals(1, queue.size());
		assertEquals("v7002", queue.get(0).getVideoid());
		assertTrue(queue.get(0).getStrplayurl().contains("v7002"));
		Activity player = AppHost.startNext();
		assertTrue(player instanceof VideoPlayerActivity);
		assertEquals("Love in Blue", ((TextView) player.findViewById(R.id.vpa_rltlllr_txtView_song)).getText().toString());
	}

	@Test
	public void plusOnAResultOpensTheAddMenuWithTheSong() {
		ListView rows = openResults("ar").findViewById(R.id.search_result_lstView);
		row(rows, 0).findViewById(R.id.listitem_imgView_button).performClick();

		Intent add = AppHost.nextIntent();
		assertEquals(AddMusicToList.class.getName(), add.getComponent().getClassName());
		assertEquals(103, add.getIntExtra(BaseActivity.CURRENT_VALUE, 0));
		assertEquals("v7001", add.getStringExtra("videoid"));
		assertEquals("Paper Moon", add.getStringExtra("title"));
		assertEquals("Ivy Marlow", add.getStringExtra("actor"));
		assertEquals("Ivy Marlow's debut single.", add.getStringExtra("vdetail"));
	}

	@Test
	public void searchingAgainSavesTheWordButAnEmptyOneIsOnlySent() {
		Activity results = openResults("ar");
		ListView rows = results.findViewById(R.id.search_result_lstView);
		EditText edit = focus(results, R.id.search_result_edit_searchEntry);

		// Each search sets a new adapter, so the old one is kept to detect the reload.
		ListAdapter before = rows.getAdapter();
		edit.setText("Love");
		results.findViewById(R.id.search_result_button_search_go).performClick();
		assertTrue(AppHost.runUntil(() -> rows.getAdapter() != before, 5000));
		assertEquals(3, results(rows).getCount());
		assertEquals("Love in Blue", text(row(rows, 0), R.id.listitem_txtViewName));

		ListAdapter loves = rows.getAdapter();
		// An empty word still sends a request: the list reloads with no rows and a toast is shown,
		// but nothing is saved.
		edit.setText("");
		results.findViewById(R.id.search_result_button_search_go).performClick();
		assertTrue(AppHost.runUntil(() -> rows.getAdapter() != loves, 5000));
		assertEquals(0, results(rows).getCount());
		assertEquals("未获取到相关数据", ShadowToast.getTextOfLatestToast());
		// Only "Love" is stored: "ar" arrived through the parcelable rather than being typed, and
		// the empty word was not saved.
		assertEquals(Arrays.asList("Love"), storedWords());
	}

	@Test
	public void searchWordLookupsCloseTheDatabase() {
		// The lookups a typed search makes before it saves its word, with one word stored.
		saveWords("Night");
		SearchInfo.SearchWord night = db.findOldestSearchWord();
		// After each lookup, the SQLiteDatabase held by the manager must have been closed.
		assertFalse(database().isOpen());
		assertTrue(db.hasRecordBySearchWord(night));
		assertFalse(database().isOpen());
		assertEquals(1, db.getAllSearchWordCount());
		assertFalse(database().isOpen());
	}

	private SQLiteDatabase database() {
		// DBManager's private sqlDB field, read by reflection.
		return ReflectionHelpers.getField(db, "sqlDB");
	}

	// ---- reaching the screens as the app does ----

	/** The recommend screen's search button: a parcelable with its tab value. */
	private static Activity openSearch() {
		// The tab value 101 goes into the parcelable's map under CURRENT_VALUE.
		ObjectParcelable parcelable = new ObjectParcelable();
		parcelable.map.put(BaseActivity.CURRENT_VALUE, 101);
		Activity search = AppHost.start(withParcelable(SearchActivity.class, parcelable));
		ExpandableListView list = search.findViewById(R.id.expandableListView);
		// The screen is usable once its expandable list has an adapter.
		assertTrue(AppHost.runUntil(() -> list.getExpandableListAdapter() != null, 5000));
		return search;
	}

	/** SearchActivity's hand-over to the results: the keyword and the tab value. */
	private static Activity openResults(String keyword) {
		ObjectParcelable parcelable = new ObjectParcelable();
		parcelable.map.put(SearchResultActivity.SEARCH_KEY_NAME, keyword);
		parcelable.map.put(BaseActivity.CURRENT_VALUE, 101);
		Activity results = AppHost.start(withParcelable(SearchResultActivity.class, parcelable));
		ListView rows = results.findViewById(R.id.search_result_lstView);
		assertTrue(AppHost.runUntil(() -> rows.getAdapter() != null, 5000));
		return results;
	}

	private static Intent withParcelable(Class<?> cls, ObjectParcelable parcelable) {
		// Both screens receive their data as one parcelable under the key "Parcelable".
		return new Intent(RuntimeEnvironment.getApplication(), cls).putExtra("Parcelable", parcelable);
	}

	/** The user's tap into the text box (Robolectric keeps the activity's focus for the host). */
	private static EditText focus(Activity activity, int id) {
		EditText edit = activity.findViewById(id);
		// Both the view's own focus and the activity's current focus are set.
		edit.requestFocus();
		shadowOf(activity).setCurrentFocus(edit);
		return edit;
	}

	private static void assertResultsFor(String keyword, Intent intent) {
		assertEquals(SearchResultActivity.class.getName(), intent.getComponent().getClassName());
		ObjectParcelable parcelable = intent.getParcelableExtra("Parcelable");
		assertEquals(keyword, parcelable.map.get(SearchResultActivity.SEARCH_KEY_NAME));
		assertEquals(101, parcelable.map.get(BaseActivity.CURRENT_VALUE));
	}

	/** Words saved one after another, oldest first. */
	private void saveWords(String... words) {
		// Timestamps 1000, 1001 and so on give each word a distinct, increasing time, which fixes
		// their order.
		long time = 1000;
		for (String w : words) {
			SearchInfo.SearchWord sw = SearchInfo.getSearchWord();
			sw.setSearch_word_name(w);
			sw.search_word_timestamp = time++;
			db.insertSearchWord(sw);
		}
	}

	private List<String> storedWords() {
		List<String> names = new ArrayList<>();
		for (SearchInfo.SearchWord sw : db.findAllSearchWords()) {
			names.add(sw.search_word_name);
		}
		return names;
	}

	/** The words a group's rows show; the history group's last row is the clear button. */
	private static List<String> words(ExpandableListView list, int group) {
		ExpandableListAdapter adapter = list.getExpandableListAdapter();
		// For group 0 the last child is the clear row and is not counted: three words make four
		// children, of which three are read.
		int count = adapter.getChildrenCount(group) - (group == 0 ? 1 : 0);
		List<String> shown = new ArrayList<>();
		for (int i = 0; i < count; i++) {
			shown.add(text(adapter.getChildView(group, i, false, null, list), R.id.searchWordText));
		}
		return shown;
	}

	private static ListAdapter results(ListView rows) {
		ListAdapter adapter = rows.getAdapter();
		// A list with a footer wraps its adapter in a HeaderViewListAdapter whose count includes
		// the footer; the wrapped adapter counts only the results.
		return adapter instanceof HeaderViewListAdapter
				? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
	}

	private static View row(ListView list, int position) {
		// Drains the main looper so that pending layout has run before children are read.
		shadowOf(Looper.getMainLooper()).idle();
		// Children are indexed from the first visible position; a row that is off screen or not
		// laid out yet is built by the adapter instead.
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		return row != null ? row : list.getAdapter().getView(position, null, list);
	}
}
