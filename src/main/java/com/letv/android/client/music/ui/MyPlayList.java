/*
 * Lists the saved local playlists and lets the user open, edit or create one, or add a song to one
 * when the screen is started with the addmusic extra. The list is read again from DBManager in
 * each onResume, so playlists created or edited in the screens this one starts appear on return.
 * In add mode, a row click inserts the song described by the launching intent's extras into that
 * playlist and closes the screen. Otherwise a row opens the playlist's songs, and its arrow opens
 * the edit window.
 */
package com.letv.android.client.music.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.letv.android.client.music.BaseActivity;
import com.letv.android.client.music.R;
import com.letv.android.client.music.model.MyLocalList;
import com.letv.android.client.music.util.DBManager;

import java.util.ArrayList;

/**
 * 歌单列表
 * 
 */
public class MyPlayList extends BaseActivity {
	private TextView myplaylist_txt_title;
	private Button myplaylist_btn_back;
	private Button myplaylist_btn_newlist;
	private ListView myplaylist_lstView_body;
	private ArrayList<MyLocalList.MyLocalListItem> videoList;
	/**
	 * Created empty in initFrame, so setMyToast can cancel it before the first real toast.
	 */
	private Toast mToast;

	// 添加返回tab栏的值
	private int currentTabValue;

	@Override
	protected void release() {
		super.release();
		myplaylist_txt_title = null;
		myplaylist_btn_back = null;
		myplaylist_btn_newlist = null;
		myplaylist_lstView_body = null;
		if (videoList != null) {
			videoList.clear();
			videoList = null;
		}
		mToast = null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myplaylist);
		initFrame();
	}

	private void initFrame() {
		myplaylist_txt_title = (TextView) findViewById(R.id.myplaylist_txt_title);
		myplaylist_btn_back = (Button) findViewById(R.id.myplaylist_btn_back);
		myplaylist_btn_newlist = (Button) findViewById(R.id.myplaylist_btn_newlist);
		myplaylist_lstView_body = (ListView) findViewById(R.id.myplaylist_lstView_body);

		myplaylist_txt_title.setText(getString(R.string.add_music_to_list_myList));
		myplaylist_btn_back.setOnClickListener(this);
		myplaylist_btn_newlist.setOnClickListener(this);

		mToast = new Toast(this);

		// The launching intent must carry extras; getExtras returns null otherwise, and the getInt
		// call would throw.
		Bundle mBundle = getIntent().getExtras();

		currentTabValue = mBundle.getInt(CURRENT_VALUE);
		setTabWidgetFocusAttr(currentTabValue);

	}

	/**
	 * 弹出窗口Toast
	 */
	private void setMyToast(String Text, int Duration) {
		// Cancelling the previous toast first means only the latest message is shown.
		mToast.cancel();
		mToast = Toast.makeText(MyPlayList.this, Text, Duration);
		mToast.show();
	}

	@Override
	public void clickEvent(View v) {
		super.clickEvent(v);
		switch (v.getId()) {
		case R.id.myplaylist_btn_back:
			overridePendingTransition(this);
			finish();
			break;
		case R.id.myplaylist_btn_newlist:
			// 创建新歌单
			Intent intent = new Intent(this, CreateNewLocalList.class);
			intent.putExtra("addnewlist", true);
			startActivity(intent);
			break;
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Runs on every return to this screen, not only the first, and rebuilds the adapter from a
		// fresh database read each time.
		setTabWidgetFocus(currentTabValue);

		DBManager db = new DBManager(getApplicationContext());
		MyLocalList mList = (MyLocalList) db.getLocalList();
		videoList = mList.getvideoList();
		PlayListAdapter adapter = new PlayListAdapter(this, videoList);
		myplaylist_lstView_body.setAdapter(adapter);

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 歌单列表内容适配
	 */
	class PlayListAdapter extends BaseAdapter {
		private Context context;
		private ArrayList<MyLocalList.MyLocalListItem> arrayList;

		public PlayListAdapter(Context context, ArrayList<MyLocalList.MyLocalListItem> arrayList) {
			this.context = context;
			this.arrayList = arrayList;
		}

		@Override
		public int getCount() {
			return arrayList.size();
		}

		@Override
		public Object getItem(int position) {
			return arrayList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call, and the song count below costs one database
			// query per row shown.
			View view = LayoutInflater.from(context).inflate(R.layout.itemlist3, null);
			TextView itemlist3_txtView_listname = (TextView) view.findViewById(R.id.itemlist3_txtView_listname);
			TextView itemlist3_txtView_musiccount = (TextView) view.findViewById(R.id.itemlist3_txtView_musiccount);
			ImageView itemlist3_imgView_goto = (ImageView) view.findViewById(R.id.itemlist3_imgView_goto);
			View itemlist3_imgView_goto_container = view.findViewById(R.id.itemlist3_imgView_goto_container);

			final MyLocalList.MyLocalListItem listItem = arrayList.get(position);
			final String listName = listItem.getStrListName();
			final String listID = listItem.getStrListID();
			int musicCounts = new DBManager(MyPlayList.this).getLocalListMusicCount(listID);
			itemlist3_txtView_listname.setText(listName);
			itemlist3_txtView_musiccount.setText(String.format(getString(R.string.myplaylist_counts), musicCounts));

			// 添加音乐到指定歌单
			if (getIntent().getBooleanExtra("addmusic", false)) {
				myplaylist_btn_newlist.setVisibility(View.GONE);
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Song fields are read at click time from the extras that started the
						// screen; any missing key yields null.
						Bundle bundle = getIntent().getExtras();
						String videoid = bundle.getString("videoid");
						String title = bundle.getString("title");
						String actor = bundle.getString("actor");
						String actorid = bundle.getString("actorid");
						String iconurl = bundle.getString("iconurl");
						String vdetail = bundle.getString("vdetail");
						String story = bundle.getString("story");
						String playurl = bundle.getString("playurl");
						String downurl = bundle.getString("downurl");
						String size = bundle.getString("size");
						// 往数据库中将音乐插入指定的歌单
						DBManager db = new DBManager(getApplicationContext());
						db.insertMylistData(listID, videoid, title, actor, actorid, iconurl, vdetail, story, playurl, downurl, size);
						// The picker closes right after the insert, with no confirmation.
						finish();
					}
				});
			} else {
				// 编辑歌单
				myplaylist_btn_newlist.setVisibility(View.VISIBLE);
				// Only the arrow's container opens the edit window, so the rest of the row stays
				// free for opening the playlist.
				itemlist3_imgView_goto_container.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(MyPlayList.this, EditLocalListWindow.class);
						intent.putExtra("listname", listName);
						intent.putExtra("listid", listID);
						startActivity(intent);
						overridePendingTransition(MyPlayList.this);
					}
				});
				// 跳转至对应歌单详情页面
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(MyPlayList.this, SubMyPlayList.class); 
						// The tab value is forwarded so the detail screen highlights the same tab.
						intent.putExtra(CURRENT_VALUE, currentTabValue);
						intent.putExtra("listid", listID);
						intent.putExtra("listname", listName);
						startActivity(intent);
						overridePendingTransition(MyPlayList.this);
					}
				});
			}
			return view;
		}
	}
}
