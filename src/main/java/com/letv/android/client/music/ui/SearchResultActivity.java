/*
 * Shows paged search results for a keyword. onCreate reads the keyword and tab value from the
 * parcelable intent, shows a waiting dialog and asks LetvTaskManager for the results at offset 0;
 * later page requests use offset pageIndex * 10. Results come back through updateUIAction as a
 * VideoInfo: its list fills a new ListViewAdapter and its total sets the page navigator's page
 * count. The search button saves a non-empty typed keyword into a search history kept by
 * DBManager, which holds at most five words. Each row can start playback, or pass the video's
 * fields as intent extras to AddMusicToList.
 */
package com.letv.android.client.music.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.letv.android.client.music.BaseActivity;
import com.letv.android.client.music.ObjectParcelable;
import com.letv.android.client.music.R;
import com.letv.android.client.music.event.InflateImageTask;
import com.letv.android.client.music.event.LetvTaskManager;
import com.letv.android.client.music.model.SearchInfo;
import com.letv.android.client.music.model.VideoInfo;
import com.letv.android.client.music.model.VideoItem;
import com.letv.android.client.music.util.ActionOne;
import com.letv.android.client.music.util.DBManager;
import com.letv.android.client.music.util.LetvLog;
import com.letv.android.client.music.util.LetvTaskMark;

import java.util.ArrayList;

/***
 * 搜索页面
 */
public class SearchResultActivity extends BaseActivity implements TextWatcher {
	/**
	 * Key under which onCreate reads the search keyword from the parcelable map.
	 */
	public static String SEARCH_KEY_NAME = "search_key_name";
	/**
	 * Tab value, RECOMMAND by default. onCreate replaces it with the CURRENT_VALUE entry from the
	 * parcelable, and it is used to set the tab focus in onCreate and onResume.
	 */
	private int SEARCH_RESULT = RECOMMAND;
	/**
	 * Keyword sent with every search request. It stays null when no parcelable is passed, and the
	 * first request is still sent with it.
	 */
	private String search_result_key = null;
	private ImageView search_result_imgView_cleardata;
	private Button search_result_button_back;
	private EditText search_result_edit_searchEntry;
	private Button search_result_button_search_go;
	private ListView search_result_lstView;
	private int icurrentStartPage = 0;
	/**
	 * Page count from the last result, a ceiling of total / 10.
	 */
	private int itotalPageNum;
	private int currentEvent = 0;
	private int CLICK_Type = 0;
	private int CLICK_PRE = 1;
	private int CLICK_NEXT = 2;
	private int itotalPageNumtemp;
	private int CLICK_TURN = 3;

	/**
	 * Created in onCreate and used only by saveKey for the search history.
	 */
	private DBManager dbmgr = null;

	@Override
	protected void release() {
		super.release();

		search_result_button_back = null;
		search_result_imgView_cleardata = null;
		search_result_edit_searchEntry = null;
		search_result_button_search_go = null;
		search_result_lstView = null;

		dbmgr = null;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_result);

		ObjectParcelable parcelable = getParcelableIntent();
		if (parcelable != null) {
			// Without a parcelable, the keyword and tab value keep their defaults.
			search_result_key = (String) parcelable.map.get(SEARCH_KEY_NAME);
			SEARCH_RESULT = (Integer) parcelable.map.get(CURRENT_VALUE);
			setTabWidgetFocusAttr(SEARCH_RESULT);
		}

		dbmgr = new DBManager(getApplicationContext());

		search_result_button_back = (Button) findViewById(R.id.search_result_button_back);
		search_result_imgView_cleardata = (ImageView) findViewById(R.id.search_result_imgView_cleardata);
		search_result_edit_searchEntry = (EditText) findViewById(R.id.search_result_edit_searchEntry);
		search_result_button_search_go = (Button) findViewById(R.id.search_result_button_search_go);
		search_result_lstView = (ListView) findViewById(R.id.search_result_lstView);

		// The activity itself is the click listener for these four views.
		search_result_button_back.setOnClickListener(this);
		search_result_edit_searchEntry.setOnClickListener(this);
		search_result_imgView_cleardata.setOnClickListener(this);
		search_result_button_search_go.setOnClickListener(this);

		search_result_edit_searchEntry.setSelected(false);

		// Lets onTextChanged show the clear icon once the entry holds text.
		search_result_edit_searchEntry.addTextChangedListener(this);
		showConnectionDialog(getString(R.string.conn_waitting));
		// First page, item offset 0.
		LetvTaskManager.getInstance().dogetSearchResultmessageTask(this, search_result_key, 0);

		// Turns a page index from the navigator into an item offset at 10 rows per page, the same
		// size updateUIAction divides by: page 2 requests offset 20.
		ActionOne<Integer> callback = new ActionOne<Integer>() {
			@Override
			public void call(final Integer pageIndex) {
				showConnectionDialog(getString(R.string.conn_waitting));
				LetvTaskManager.getInstance().dogetSearchResultmessageTask(SearchResultActivity.this, search_result_key, pageIndex * 10);
			}
		};

		getPageNumberNavigator().setOnPageIndexChanged(callback);
		setHiddenPageNumberTouchView(search_result_lstView);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Focus is set again on every resume, not only on creation.
		setTabWidgetFocus(SEARCH_RESULT);
	}

	@Override
	public void updateUIAction(Message msg) throws Exception {
		super.updateUIAction(msg);
		if (msg.what == LetvTaskMark.SEARCH_RESULT_KEY) {
			VideoInfo videoinfo = (VideoInfo) msg.obj;
			ListViewAdapter adapter = new ListViewAdapter(this, videoinfo.getvideoList());

			// Ceiling division: a total of 25 gives 2 remainder 5, so 3 pages; 20 gives exactly 2;
			// 0 gives 0 pages, and the toast below is shown.
			if (videoinfo.getTotal() % 10 == 0) {
				itotalPageNum = videoinfo.getTotal() / 10;
			} else {
				itotalPageNum = (videoinfo.getTotal() / 10) + 1;
			}
			this.getPageNumberNavigator().setPageCount(this.itotalPageNum);
			// Each response builds a new adapter, so the list shows only the current page.
			search_result_lstView.setAdapter(adapter);

			if (videoinfo.getTotal() == 0) {
				Toast.makeText(this, "未获取到相关数据", Toast.LENGTH_LONG).show();
			}
		}
	}

	@Override
	public void dialogAction(int buttonType, Object object) {
		super.dialogAction(buttonType, object);
		if (buttonType >= 0) {
			if (icurrentStartPage != buttonType) {
				itotalPageNumtemp = buttonType;
				showConnectionDialog(getString(R.string.conn_waitting));
				LetvTaskManager.getInstance().dogetSearchResultmessageTask(this, search_result_key, buttonType * 10);
			}
		}
	}

	@Override
	public void clickEvent(View view) {
		super.clickEvent(view);
		int viewid = view.getId();
		if (viewid == R.id.search_result_button_search_go) {

			// The request below is sent even when the text is empty; only the saving to history is
			// skipped. The navigator is reset to page 0 so that it matches offset 0.
			search_result_key = search_result_edit_searchEntry.getText().toString();
			if (search_result_key.length() != 0) {
				SearchInfo.SearchWord sw = SearchInfo.getSearchWord();
				sw.setSearch_word_name(search_result_key);
				saveKey(sw);
			}
			showConnectionDialog(getString(R.string.conn_waitting));
			LetvTaskManager.getInstance().dogetSearchResultmessageTask(this, search_result_key, 0);

			this.getPageNumberNavigator().setPageIndex(0);

			currentEvent = CLICK_Type;
		} else if (viewid == R.id.search_result_button_back) {
			finish();
		} else if (viewid == R.id.search_result_edit_searchEntry) {
			// Tapping the entry shows the clear icon; tapping the icon empties the text and hides
			// the icon again.
			search_result_imgView_cleardata.setVisibility(View.VISIBLE);
		} else if (viewid == R.id.search_result_imgView_cleardata) {
			search_result_edit_searchEntry.setText("");
			search_result_imgView_cleardata.setVisibility(View.GONE);
		}

	}

	/**
	 * Hides the soft keyboard for the focused window and stamps the word with the current time. A
	 * word already stored only has its timestamp refreshed. A new word is inserted, but when more
	 * than four are stored the oldest is deleted first: with five stored, one is removed and the
	 * new one added, so the count stays at five.
	 */
	private void saveKey(SearchInfo.SearchWord searchkey) {
		InputMethodManager imm;
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		searchkey.search_word_timestamp = System.currentTimeMillis();
		if (dbmgr.hasRecordBySearchWord(searchkey)) {
			dbmgr.update_SearchWord_timestamp(searchkey);
		} else {
			if (dbmgr.getAllSearchWordCount() > 4) {
				SearchInfo.SearchWord sw = dbmgr.findOldestSearchWord();
				dbmgr.delete_SearchWord(sw);
			}
			dbmgr.insertSearchWord(searchkey);
		}
	}

	/**
	 * Builds a row for each VideoItem by position. getItem returns null and getItemId returns 0,
	 * so callers must use the list directly.
	 */
	class ListViewAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private ArrayList<VideoItem> videoList_;

		public ListViewAdapter(Context context, ArrayList<VideoItem> videoList) {
			mInflater = LayoutInflater.from(context);
			videoList_ = videoList;
		}

		@Override
		public int getCount() {
			return videoList_.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			LetvLog.d("Display", position + "  position");
			// Every call inflates a new row instead of reusing convertView. The holder is attached
			// as a tag but never read back.
			ViewHolder holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.listitem, null);
			holder.default_frame = (FrameLayout) convertView.findViewById(R.id.listitem_defaultimage);
			holder.default_progressbar = (ProgressBar) convertView.findViewById(R.id.default_progressbar);
			holder.default_image = (ImageView) convertView.findViewById(R.id.default_image);

			holder.listitem_txtViewName = (TextView) convertView.findViewById(R.id.listitem_txtViewName);
			holder.listitem_txtViewSinger = (TextView) convertView.findViewById(R.id.listitem_txtViewSinger);
			holder.listitem_txtViewNumber = (TextView) convertView.findViewById(R.id.listitem_txtViewNumber);
			holder.listitem_imgView_button = convertView.findViewById(R.id.listitem_imgView_button);
			holder.listitem_imgView = (ImageView) convertView.findViewById(R.id.listitem_imgView);
			convertView.setTag(holder);
			final VideoItem vi = videoList_.get(position);

			holder.listitem_txtViewName.setText(vi.getStrsong());
			holder.listitem_txtViewSinger.setText(vi.getStractor());
			// A blank singer hides its text view. Because rows are never reused, the view needs no
			// resetting to visible.
			if ("".equals(vi.getStractor().trim())) {
				holder.listitem_txtViewSinger.setVisibility(View.GONE);
			}
			// The play count is placed between two string resources.
			holder.listitem_txtViewNumber.setText(getString(R.string.videoactivity_playcount1) + vi.getStrplaycount() + getString(R.string.videoactivity_playcount2));

			// A bitmap in the soft cache is shown at once and the spinner is hidden. Otherwise an
			// image task is given the frame to fill when loading completes.
			final Bitmap bitmap = InflateImageTask.getCacheImage(vi.getStricon(), InflateImageTask.CACHE_TYPE_SOFT);
			holder.listitem_imgView.setImageResource(R.drawable.add);
			if (bitmap != null) {
				holder.default_image.setImageBitmap(bitmap);
				holder.default_progressbar.setVisibility(View.GONE);
			} else {
				LetvTaskManager.getInstance().dogetImageTask(SearchResultActivity.this, vi.getStricon(), holder.default_frame);
			}

			// Tapping the row plays the video; the add button has its own listener.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ViewPlay(vi);
				}
			});
			// Opens AddMusicToList with CURRENT_VALUE set to VIDEO and the item's fields. ShowList
			// reads the same string keys from its extras.
			holder.listitem_imgView_button.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(SearchResultActivity.this, AddMusicToList.class);
					intent.putExtra(BaseActivity.CURRENT_VALUE, VIDEO);
					intent.putExtra("videoid", vi.getStrvid());
					intent.putExtra("title", vi.getStrsong());
					intent.putExtra("actor", vi.getStractor());
					intent.putExtra("actorid", vi.getStractorid());
					intent.putExtra("iconurl", vi.getStricon());
					intent.putExtra("vdetail", vi.getStrintro());
					intent.putExtra("story", vi.getStrstory());
					intent.putExtra("playurl", vi.getStrplayurl());
					intent.putExtra("downurl", vi.getStrdownurl());
					intent.putExtra("size", vi.getStrsize());
					startActivity(intent);
				}
			});
			return convertView;
		}
	}

	/**
	 * Row views found once in getView and attached to the row as its tag.
	 */
	public class ViewHolder {
		public FrameLayout default_frame;
		public ProgressBar default_progressbar;
		public ImageView default_image;
		public TextView listitem_txtViewName;
		public TextView listitem_txtViewSinger;
		public TextView listitem_txtViewNumber;
		public View listitem_imgView_button;
		public ImageView listitem_imgView;
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if (s != null) {
			if (!"".equals(s.toString()))
				search_result_imgView_cleardata.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

}
