/*
 * Shows the songs of one saved playlist and switches the list between a browse mode and an edit
 * mode. onCreate reads the playlist name, id and tab index from the launching intent. onResume
 * then loads the songs from DBManager into mMusicList and installs MusicAdapter. The edit button
 * and the back key swap between MusicAdapter and EditMusicAdapter over that same list, and isEdit
 * records which one is showing. Browse rows start playback of the whole list or open
 * AddMusicToList, while edit rows open EditLocalMusicWindow.
 */
package com.letv.android.client.music.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.letv.android.client.music.BaseActivity;
import com.letv.android.client.music.ObjectParcelable;
import com.letv.android.client.music.R;
import com.letv.android.client.music.event.InflateImageTask;
import com.letv.android.client.music.event.LetvTaskManager;
import com.letv.android.client.music.model.MyLocalMusic;
import com.letv.android.client.music.model.PlayerInfo;
import com.letv.android.client.music.util.DBManager;

import java.util.ArrayList;

public class SubMyPlayList extends BaseActivity {
	private Button submyplaylist_btn_back;
	private Button submyplaylist_btn_edit;
	private TextView submyplaylist_txt_title;
	private ListView submyplaylist_lstView_body;
	private String listName, listID;
	private int currentTabValue;
	/**
	 * Songs of the current playlist, shared by whichever adapter is installed; null until the
	 * first onResume fills it.
	 */
	private ArrayList<MyLocalMusic.MyLocalMusicItem> mMusicList;
	/**
	 * True only while EditMusicAdapter is the list's adapter; clickEvent, onKeyDown and onResume
	 * keep it in step with each adapter swap.
	 */
	private boolean isEdit = false;

	/**
	 * Drops view references and empties the song list; because both adapters hold this same list
	 * instance, clearing it also empties any adapter still attached.
	 */
	@Override
	protected void release() {
		super.release();
		submyplaylist_txt_title = null;
		submyplaylist_btn_back = null;
		submyplaylist_btn_edit = null;
		submyplaylist_lstView_body = null;
		if(mMusicList != null) {
			mMusicList.clear();
			mMusicList = null;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.submyplaylist);
		initFrame();
	}

	/**
	 * Requires the launching intent to carry an extras bundle with "listname" and "listid";
	 * getExtras() is dereferenced directly, so a missing bundle throws here during onCreate.
	 */
	private void initFrame() {
		submyplaylist_txt_title = (TextView) this
				.findViewById(R.id.submyplaylist_txt_title);
		submyplaylist_btn_back = (Button) this
				.findViewById(R.id.submyplaylist_btn_back);
		submyplaylist_btn_edit = (Button) this
				.findViewById(R.id.submyplaylist_btn_edit);
		submyplaylist_lstView_body = (ListView) this
				.findViewById(R.id.submyplaylist_lstView_body);
		// The activity itself is the listener for both buttons, and their ids are handled in
		// clickEvent.
		submyplaylist_btn_back.setOnClickListener(this);
		submyplaylist_btn_edit.setOnClickListener(this);
		Bundle bundle = this.getIntent().getExtras();
		listName = bundle.getString("listname");
		listID = bundle.getString("listid");
		// The tab index is kept so onResume and the child activities opened from rows can restore
		// the same tab highlight.
		currentTabValue = this.getIntent().getExtras().getInt(CURRENT_VALUE);
		submyplaylist_txt_title.setText(listName);
		this.setTabWidgetFocusAttr(currentTabValue);
	}

	@Override
	public void clickEvent(View v) {
		super.clickEvent(v);
		switch (v.getId()) {
		case R.id.submyplaylist_btn_back:
			overridePendingTransition(this);
			this.finish();
			break;
		case R.id.submyplaylist_btn_edit:
			// Each toggle builds a new adapter over the unchanged mMusicList, so the switch is
			// only a change of row behaviour, not a reload.
			if (!isEdit) {
				EditMusicAdapter adapter = new EditMusicAdapter(this, mMusicList);
				submyplaylist_lstView_body.setAdapter(adapter);
				isEdit = true;
			} else {
				MusicAdapter adapter = new MusicAdapter(this, mMusicList);
				submyplaylist_lstView_body.setAdapter(adapter);
				isEdit = false;
			}
			break;
		default:

			break;
		}
	}
	
	/**
	 * Back in edit mode returns to browse mode and is consumed, since processed stays true. Back
	 * in browse mode and every other key go to the default handling.
	 */
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean processed = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(isEdit) {
            	MusicAdapter adapter = new MusicAdapter(this, mMusicList);
				submyplaylist_lstView_body.setAdapter(adapter);
				isEdit = false;
            } else {
            	processed = super.onKeyDown(keyCode, event);
            }
        } else {
            processed = super.onKeyDown(keyCode, event);
        }
        return processed;
    }

	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * Depends on listID set by initFrame, and assumes getLocalMusic returns a non-null
	 * MyLocalMusic for it.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		setTabWidgetFocus(currentTabValue);

		DBManager db = new DBManager(getApplicationContext());
		MyLocalMusic lMusic = (MyLocalMusic) db.getLocalMusic(listID);

		// The list is reloaded from the database on every resume, so changes made in
		// AddMusicToList or EditLocalMusicWindow appear on return. A fresh MusicAdapter is
		// installed each time, so the screen is back in browse mode.
		this.mMusicList = lMusic.getvideoList();
		MusicAdapter adapter = new MusicAdapter(this, mMusicList);
		submyplaylist_lstView_body.setAdapter(adapter);
		isEdit = false;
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

	class MusicAdapter extends BaseAdapter {
		private Context context;
		private ArrayList<MyLocalMusic.MyLocalMusicItem> mlist;

		public MusicAdapter(Context context, ArrayList<MyLocalMusic.MyLocalMusicItem> mlist) {
			this.context = context;
			this.mlist = mlist;
		}

		@Override
		public int getCount() {
			return mlist.size();
		}

		@Override
		public Object getItem(int position) {
			return mlist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Copies every item of the list, in order, into a new PlayerInfo, attaching the icon
		 * bitmap only when the soft cache already holds it. It passes that info and the start
		 * position through static fields on VideoPlayerActivity, so the ObjectParcelable sent with
		 * the launch carries no songs.
		 */
		private void ViewPlay(ArrayList<MyLocalMusic.MyLocalMusicItem> list, int position) {
			PlayerInfo playInfo = new PlayerInfo();
			for (MyLocalMusic.MyLocalMusicItem item : list) {
				PlayerInfo.PlayerItem playItem = playInfo.getPlayerItem();
				playItem.setVideoid(item.getStrVideoID());
				playItem.setStricon(item.getStrIconURL());
				playItem.setVideosinger(item.getStrActor());
				playItem.setStractorid(item.getStrActorID());
				playItem.setStrStory(item.getStrStory());
				playItem.setVideotitle(item.getStrTitle());
				playItem.setStrdetail(item.getStrVDetail());
				playItem.setStrplayurl(item.getStrPlayURL());
				playItem.setStrdownloadurl(item.getStrDownURL());
				playItem.setStrsize(item.getStrSize());
				Bitmap bitmap = InflateImageTask.getCacheImage(
						item.getStrIconURL(), InflateImageTask.CACHE_TYPE_SOFT);
				if (bitmap != null)
					playItem.setLoading_image(bitmap);
				playInfo.addItem(playItem);
			}

			ObjectParcelable parcelable = new ObjectParcelable();
			VideoPlayerActivity.playerInfo = playInfo;
			VideoPlayerActivity.currentplayValue = position;
			SubMyPlayList.this.startActivity(VideoPlayerActivity.class,
					parcelable);
		}

		/**
		 * A new row is inflated on every call and convertView is ignored, so each row gets its own
		 * click listeners bound to its position and item.
		 */
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			View view = LayoutInflater.from(context).inflate(
					R.layout.itemlist2, null);
			FrameLayout default_frame = (FrameLayout) view
					.findViewById(R.id.listitem_defaultimage);
			ProgressBar default_progressbar = (ProgressBar) view
					.findViewById(R.id.default_progressbar);
			ImageView default_image = (ImageView) view
					.findViewById(R.id.default_image);
			TextView itemlist2_txtView_title = (TextView) view
					.findViewById(R.id.itemlist2_txtView_title);
			TextView itemlist2_txtView_name = (TextView) view
					.findViewById(R.id.itemlist2_txtView_name);
			TextView itemlist2_txtView_countes = (TextView) view
					.findViewById(R.id.itemlist2_txtView_countes);
			View itemlist2_button_container = view.findViewById(R.id.itemlist2_button_container);
			ImageView itemlist2_imgView_add = (ImageView) view
					.findViewById(R.id.itemlist2_imgView_add);

			final MyLocalMusic.MyLocalMusicItem mItem = mlist.get(position);
			itemlist2_txtView_title.setText(mItem.getStrTitle());
			itemlist2_txtView_name.setText(mItem.getStrActor());
			// The count field of the shared row layout is hidden because playlist rows have no
			// count to show.
			itemlist2_txtView_countes.setVisibility(View.GONE);
			Bitmap bitmap = InflateImageTask.getCacheImage(
					mItem.getStrIconURL(), InflateImageTask.CACHE_TYPE_SOFT);
			// On a cache hit the bitmap is shown and the spinner hidden. On a miss,
			// LetvTaskManager is asked to load the icon into the frame, and the spinner stays
			// visible until then.
			if (bitmap != null) {
				default_image.setImageBitmap(bitmap);
				default_progressbar.setVisibility(View.GONE);
			} else {
				// 单个异步下载管理
				LetvTaskManager.getInstance().dogetImageTask(
						SubMyPlayList.this, mItem.getStrIconURL(),
						default_frame);
			}
			
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The position handed on is one-based. Tapping the third row (position 2)
					// passes 3 as currentplayValue, with the full list as the playlist.
					ViewPlay(mlist, position + 1);
				}
			});
			
			// Tapping the button area opens AddMusicToList with this song's fields as string
			// extras, so it can be added to another playlist; onResume reloads the list on return.
			itemlist2_button_container.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(SubMyPlayList.this,
							AddMusicToList.class);
					intent.putExtra(CURRENT_VALUE, currentTabValue);
					intent.putExtra("videoid", mItem.getStrVideoID());
					intent.putExtra("title", mItem.getStrTitle());
					intent.putExtra("actor", mItem.getStrActor());
					intent.putExtra("actorid", mItem.getStrActorID());
					intent.putExtra("iconurl", mItem.getStrIconURL());
					intent.putExtra("vdetail", mItem.getStrVDetail());
					intent.putExtra("story", mItem.getStrStory());
					intent.putExtra("playurl", mItem.getStrPlayURL());
					intent.putExtra("downurl", mItem.getStrDownURL());
					intent.putExtra("size", mItem.getStrSize());
					SubMyPlayList.this.startActivity(intent);
					overridePendingTransition(SubMyPlayList.this);
				}
			});
			return view;
		}

	}

	/**
	 * Edit-mode counterpart of MusicAdapter, using the same row layout. Its rows open an editor
	 * for the song instead of starting playback, and they have no separate button handler.
	 */
	class EditMusicAdapter extends BaseAdapter {
		private Context context;
		private ArrayList<MyLocalMusic.MyLocalMusicItem> mlist;

		public EditMusicAdapter(Context context, ArrayList<MyLocalMusic.MyLocalMusicItem> mlist) {
			this.context = context;
			this.mlist = mlist;
		}

		@Override
		public int getCount() {
			return mlist.size();
		}

		@Override
		public Object getItem(int position) {
			return mlist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Built the same way as MusicAdapter.getView, but the row's action icon is swapped for the
		 * edit drawable and the whole row becomes the only tap target.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = LayoutInflater.from(context).inflate(
					R.layout.itemlist2, null);
			FrameLayout default_frame = (FrameLayout) view
					.findViewById(R.id.listitem_defaultimage);
			ProgressBar default_progressbar = (ProgressBar) view
					.findViewById(R.id.default_progressbar);
			ImageView default_image = (ImageView) view
					.findViewById(R.id.default_image);
			TextView itemlist2_txtView_title = (TextView) view
					.findViewById(R.id.itemlist2_txtView_title);
			TextView itemlist2_txtView_name = (TextView) view
					.findViewById(R.id.itemlist2_txtView_name);
			TextView itemlist2_txtView_countes = (TextView) view
					.findViewById(R.id.itemlist2_txtView_countes);
			ImageView itemlist2_imgView_add = (ImageView) view
					.findViewById(R.id.itemlist2_imgView_add);

			final MyLocalMusic.MyLocalMusicItem mItem = mlist.get(position);
			itemlist2_txtView_title.setText(mItem.getStrTitle());
			itemlist2_txtView_name.setText(mItem.getStrActor());
			itemlist2_txtView_countes.setVisibility(View.GONE);
			itemlist2_imgView_add.setImageResource(R.drawable.item_edit);
			Bitmap bitmap = InflateImageTask.getCacheImage(
					mItem.getStrIconURL(), InflateImageTask.CACHE_TYPE_SOFT);
			if (bitmap != null) {
				default_image.setImageBitmap(bitmap);
				default_progressbar.setVisibility(View.GONE);
			} else {
				// 单个异步下载管理
				LetvTaskManager.getInstance().dogetImageTask(
						SubMyPlayList.this, mItem.getStrIconURL(),
						default_frame);
			}

			// Opens EditLocalMusicWindow with the song's fields plus its list id and rid from the
			// stored entry. The detail text goes under the key "intro" here, where AddMusicToList
			// receives it as "vdetail".
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(SubMyPlayList.this,
							EditLocalMusicWindow.class);
					intent.putExtra(CURRENT_VALUE, currentTabValue);
					intent.putExtra("actor", mItem.getStrActor());
					intent.putExtra("actorid", mItem.getStrActorID());
					intent.putExtra("iconurl", mItem.getStrIconURL());
					intent.putExtra("listid", mItem.getStrListID());
					intent.putExtra("rid", mItem.getStrRID());
					intent.putExtra("title", mItem.getStrTitle());
					intent.putExtra("intro", mItem.getStrVDetail());
					intent.putExtra("videoid", mItem.getStrVideoID());
					intent.putExtra("story", mItem.getStrStory());
					intent.putExtra("playurl", mItem.getStrPlayURL());
					intent.putExtra("downurl", mItem.getStrDownURL());
					intent.putExtra("size", mItem.getStrSize());
					// After the editor closes, onResume reloads the playlist from the database and
					// puts the screen back in browse mode.
					SubMyPlayList.this.startActivity(intent);
					overridePendingTransition(SubMyPlayList.this);
				}
			});

			return view;
		}

	}
}
