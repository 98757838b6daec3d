/*
 * Lists the user's local playlists from DBManager. The list is rebuilt in each onResume, so a list
 * created by CreateNewLocalList appears on return. Each row shows the list name and a music count
 * queried for that row. When the activity is started with the boolean extra "addmusic", tapping a
 * row inserts the video described by the string extras into that list and finishes; otherwise rows
 * do nothing when tapped.
 */
package com.letv.android.client.music.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.letv.android.client.music.BaseActivity;
import com.letv.android.client.music.R;
import com.letv.android.client.music.model.MyLocalList;
import com.letv.android.client.music.util.DBManager;

import java.util.ArrayList;

public class ShowList extends BaseActivity {

	/**
	 * Reloaded on every resume and cleared in release.
	 */
	private ArrayList<MyLocalList.MyLocalListItem> videoList;// 列表数据
	private ListView show_list_lstViewbody = null; // 内容Listview
	/**
	 * Replaced on each setMyToast call; the previous toast is cancelled first so messages do not
	 * queue up.
	 */
	private Toast mToast;

	@Override
	protected void release() {
		super.release();
		if (videoList != null) {
			videoList.clear();
			videoList = null;
		}

		show_list_lstViewbody = null;

		mToast = null;
	}

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_list);
		initFrame();
	}

	private void initFrame() {
		show_list_lstViewbody = (ListView) findViewById(R.id.show_list_lstViewbody);
		// An empty toast, so that the first cancel in setMyToast has an object to act on.
		mToast = new Toast(this);
		getIntent().getExtras();
	}

	private void setMyToast(String Text, int Duration) {
		mToast.cancel();
		mToast = Toast.makeText(this, Text, Duration);
		mToast.show();
	}

	@Override
	public void clickEvent(View v) {
		super.clickEvent(v);
		switch (v.getId()) {
		case R.id.myplaylist_btn_back:// 返回键
			BaseActivity.overridePendingTransition(this);
			this.finish();
			break;
		case R.id.myplaylist_btn_newlist:// 新建列表
			Intent intent1 = new Intent(this, CreateNewLocalList.class);
			// Tells CreateNewLocalList to create a new list.
			intent1.putExtra("addnewlist", true);
			startActivity(intent1);
			break;
		default:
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
		// A new DBManager on each resume; the result of getLocalList is cast to MyLocalList.
		DBManager db = new DBManager(getApplicationContext());

		MyLocalList mList = (MyLocalList) db.getLocalList();
		videoList = mList.getvideoList();

		PlayListAdapter adapter = new PlayListAdapter(this, videoList);
		show_list_lstViewbody.setAdapter(adapter);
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
	 * Item ids are the positions, and getItem returns the list entry itself.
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
			// A new row is inflated on every call; convertView is not reused.
			convertView = LayoutInflater.from(context).inflate(R.layout.itemlist_showlist, null);
			TextView itemlist_showlist_txtView_listname = (TextView) convertView.findViewById(R.id.itemlist_showlist_txtView_listname);
			TextView itemlist_showlist_txtView_musiccount = (TextView) convertView.findViewById(R.id.itemlist_showlist_txtView_musiccount);
			MyLocalList.MyLocalListItem listItem = arrayList.get(position);
			
			final String listName = listItem.getStrListName();
			final String listID = listItem.getStrListID();
			// Each row built runs its own count query through a new DBManager, so scrolling
			// repeats the queries.
			final int musicCounts = (new DBManager(ShowList.this)).getLocalListMusicCount(listID);
			
			itemlist_showlist_txtView_listname.setText(listName);
			// The count is formatted into the myplaylist_counts resource.
			itemlist_showlist_txtView_musiccount.setText(String.format(getString(R.string.myplaylist_counts), musicCounts));
			
			//判断是否是点击了添加歌单进来的，如果是则加上监听器
			boolean isaddmusic = getIntent().getBooleanExtra("addmusic", false);
			if (isaddmusic) {
				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The extras are read when the row is tapped, under the keys
						// SearchResultActivity puts for AddMusicToList. After the insert, finish
						// returns to the screen that opened this one.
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

						DBManager db = new DBManager(getApplicationContext());

						db.insertMylistData(listID, videoid, title, actor, actorid, iconurl, vdetail, story, playurl, downurl, size);
						finish();
					}
				});
			}
			
			return convertView;
		}
	}
}
