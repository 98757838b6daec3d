/*
 * Shows the videos of one playlist, identified by the "aid" intent extra, and starts playback from
 * them. onCreate reads the extras, binds the header views, then requests the list through
 * LetvTaskManager. The result comes back in updateUIAction, which stores it in listData and hands
 * that same ArrayList to SubPlayListAdapter, so the activity and the adapter share one list. Both
 * play paths copy the items into a PlayerInfo, put it in the static
 * VideoPlayerActivity.playerInfo, and only then start VideoPlayerActivity with an empty
 * ObjectParcelable. A failed request opens a retry dialog whose positive button repeats the
 * request.
 */
package com.letv.android.client.music.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.letv.android.client.music.AnDialog;
import com.letv.android.client.music.BaseActivity;
import com.letv.android.client.music.ObjectParcelable;
import com.letv.android.client.music.R;
import com.letv.android.client.music.event.InflateImageTask;
import com.letv.android.client.music.event.LetvTaskManager;
import com.letv.android.client.music.model.PlayerInfo;
import com.letv.android.client.music.model.PlayerInfo.PlayerItem;
import com.letv.android.client.music.model.SubPlayListInfo;
import com.letv.android.client.music.util.LetvTaskMark;

import java.util.ArrayList;

public class SubPlayList extends BaseActivity {
	/**
	 * Values read from the launching intent in getIntentData; strAid is the key sent with the list
	 * request.
	 */
	private String strAid = null;
	private String strTitle = null;
	private String strActor = null;

	private TextView subplaylist_txt_title;
	private TextView subplaylist_txtView_title;
	private TextView subplaylist_txtView_counts;
	private ImageView subplaylist_imgView_playAction;

	private ListView subplaylist_lstView_body;

	/**
	 * Filled only when a SUBPLAYLIST_KEY response arrives, so it stays null until then and both
	 * play paths do nothing before it is set.
	 */
	private ArrayList<SubPlayListInfo.SubPlayListItem> listData;

	/**
	 * Also clears listData; the adapter holds the same ArrayList, so its row count drops to zero
	 * as well.
	 */
	protected void release() {
		super.release();
		subplaylist_txt_title = null;
		subplaylist_txtView_title = null;
		subplaylist_txtView_counts = null;
		subplaylist_imgView_playAction = null;
		subplaylist_lstView_body = null;
		if (listData != null) {
			listData.clear();
			listData = null;
		}
	}

	/**
	 * The order matters: initFrame sets the title views from strTitle and strActor, so
	 * getIntentData must run first, and the request runs last, after the views it fills are bound.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 赋值当前tab名称，使其发生动画效果。
		super.onCreate(savedInstanceState);
		setContentView(R.layout.subplaylist);
		setTabWidgetFocusAttr(PLAYLIST);
		getIntentData();
		initFrame();
		connAndGetData();
	}

	/**
	 * Shows the waiting dialog before sending the request; the retry button in dialogAction calls
	 * this again.
	 */
	private void connAndGetData() {
		showConnectionDialog(getString(R.string.conn_waitting));
		LetvTaskManager.getInstance().dogetSubPlayListmessageTask(this, strAid);
	}

	private void initFrame() {
		subplaylist_txt_title = (TextView) this
				.findViewById(R.id.subplaylist_txt_title);
		subplaylist_txtView_title = (TextView) this
				.findViewById(R.id.subplaylist_txtView_title);
		subplaylist_txtView_counts = (TextView) this
				.findViewById(R.id.subplaylist_txtView_counts);
		subplaylist_imgView_playAction = (ImageView) this
				.findViewById(R.id.subplaylist_imgView_playAction);
		subplaylist_lstView_body = (ListView) this
				.findViewById(R.id.subplaylist_lstView_body);

		// getStringExtra returns null for a missing extra, and setText(null) leaves the view
		// empty.
		subplaylist_txt_title.setText(strTitle);
		subplaylist_txtView_title.setText(strActor);

		// Clicks arrive through clickEvent, which dispatches on the view id.
		subplaylist_imgView_playAction.setOnClickListener(this);
	}

	@Override
	public void clickEvent(View v) {
		super.clickEvent(v);
		switch (v.getId()) {
		case R.id.subplaylist_imgView_playAction:
			playAlbum();
			break;
		}
	}

	/**
	 * Builds a queue of every item in list order, so playback starts from the first item; an empty
	 * or not-yet-loaded list does nothing.
	 */
	private void playAlbum() {
		if (listData != null && listData.size() > 0) {
			PlayerInfo playInfo = new PlayerInfo();
			ObjectParcelable parcelable = new ObjectParcelable();
			for (SubPlayListInfo.SubPlayListItem vi : listData) {
				PlayerItem playItem = playInfo.getPlayerItem();
				playItem.setVideoid(vi.getStrVid());
				playItem.setStricon(vi.getStrIcon());
				playItem.setVideosinger(vi.getStrActor());
				playItem.setStractorid(vi.getStrActorid());
				playItem.setStrStory(vi.getStrStory());
				playItem.setVideotitle(vi.getStrTitle());
				playItem.setStrdetail(vi.getStrIntro());
				playItem.setStrplayurl(vi.getStrPlayURL());
				playItem.setStrdownloadurl(vi.getStrDownURL());
				playItem.setStrsize(vi.getStrSize());
				// Only a bitmap already in the soft cache is attached as the loading image; no
				// download is started here.
				Bitmap bitmap = InflateImageTask.getCacheImage(vi.getStrIcon(),
						InflateImageTask.CACHE_TYPE_SOFT);
				if (bitmap != null) {
					playItem.setLoading_image(bitmap);
				}
				playInfo.addItem(playItem);
			}
			// The queue travels through this static field rather than the intent, so it must be
			// assigned before startActivity.
			VideoPlayerActivity.playerInfo = playInfo;
			startActivity(VideoPlayerActivity.class, parcelable);
			overridePendingTransition(this);
		}
	}

	private void getIntentData() {
		strAid = getIntent().getStringExtra("aid");
		strTitle = getIntent().getStringExtra("title");
		strActor = getIntent().getStringExtra("actor");
	}

	/**
	 * An error response opens the determine dialog with reconnect and cancel buttons; dialogAction
	 * matches on its type and SECONDDIALOG id. Any other message goes to the base class first and
	 * is handled here only when its what is SUBPLAYLIST_KEY.
	 */
	@Override
	public void updateUIAction(Message msg) throws Exception {
		if (msg.what == LetvTaskMark.RESPONSE_ERROR) {
			setDialogValue(getString(R.string.dialog_title),
					getString(R.string.conn_filed),
					getString(R.string.reconnection), getString(R.string.cancel));
			showDialog(AnDialog.DIALOG_DETERMINE, AnDialog.SECONDDIALOG);
		} else {
			super.updateUIAction(msg);
			if (LetvTaskMark.SUBPLAYLIST_KEY == msg.what) {
				// The result object arrives in msg.obj, and the cast assumes it is a
				// SubPlayListInfo.
				SubPlayListInfo subPlayListInfo = (SubPlayListInfo) msg.obj;
				subplaylist_txtView_counts.setText(String.format(
						getString(R.string.submyplaylist_count_video),
						subPlayListInfo.getInfoCount()));
				// A fresh adapter is attached for each successful response, replacing any earlier
				// one.
				listData = subPlayListInfo.getvideoList();
				SubPlayListAdapter adapter = new SubPlayListAdapter(this,
						listData);
				subplaylist_lstView_body.setAdapter(adapter);
			}
		}
	}

	/**
	 * Handles only the retry dialog's buttons and any DIALOG_MESSAGE dialog; every other case,
	 * including a null dialog, falls through to the base class.
	 */
	@Override
	public void dialogAction(int buttonType, Object object) {
		if (andialog != null) {
			if (andialog.getType() == AnDialog.DIALOG_DETERMINE) {
				if (andialog.getId() == AnDialog.SECONDDIALOG) {
					if (buttonType == Dialog.BUTTON_POSITIVE) {
						// 点重新连接按钮，重新加载该列表。
						connAndGetData();
						return;
					} else if (buttonType == Dialog.BUTTON_NEGATIVE) {
						// Cancel only returns, so the list stays empty and no new request is made.
						return;
					}
				}
			} else if (andialog.getType() == AnDialog.DIALOG_MESSAGE) {
				return;
			}
		}
		super.dialogAction(buttonType, object);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The playlist tab is focused again on each resume, not just in onCreate.
		setTabWidgetFocus(PLAYLIST);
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
	 * Rows come from the list passed in, but ViewPlay reads the outer listData; both are the same
	 * object once updateUIAction has set them.
	 */
	protected class SubPlayListAdapter extends BaseAdapter {
		private ArrayList<SubPlayListInfo.SubPlayListItem> SubPlayListList;
		private Context context;

		public SubPlayListAdapter(Context context,
				ArrayList<SubPlayListInfo.SubPlayListItem> SubPlayListList) {
			this.SubPlayListList = SubPlayListList;
			this.context = context;
		}

		@Override
		public int getCount() {
			return SubPlayListList.size();
		}

		@Override
		public Object getItem(int position) {
			return SubPlayListList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the row id.
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// A new row is inflated on every call and convertView is not used, so each row gets
			// its own click listeners bound to its position.
			View view = LayoutInflater.from(context).inflate(
					R.layout.itemlist_subplaylist, null);
			final SubPlayListInfo.SubPlayListItem subPlayListItem = SubPlayListList
					.get(position);
			FrameLayout default_frame = (FrameLayout) view
					.findViewById(R.id.listitem_defaultimage);
			ProgressBar default_progressbar = (ProgressBar) view
					.findViewById(R.id.default_progressbar);
			ImageView default_image = (ImageView) view
					.findViewById(R.id.default_image);
			TextView itemlist_subplaylist_txtView_title = (TextView) view
					.findViewById(R.id.itemlist_subplaylist_txtView_title);
			TextView itemlist_subplaylist_txtView_name = (TextView) view
					.findViewById(R.id.itemlist_subplaylist_txtView_name);
			TextView itemlist_subplaylist_txtView_countes = (TextView) view
					.findViewById(R.id.itemlist_subplaylist_txtView_countes);

			View itemlist_subplaylist_imgView_add = (View) view
					.findViewById(R.id.itemlist_subplaylist_imgView_add);

			itemlist_subplaylist_txtView_countes.setText(String.format(
					getString(R.string.submyplaylist_count),
					subPlayListItem.getStrPlaycount()));
			itemlist_subplaylist_txtView_name.setText(subPlayListItem
					.getStrActor());
			itemlist_subplaylist_txtView_title.setText(subPlayListItem
					.getStrTitle());

			// 缓存中有图片则直接显示，否则异步加载
			Bitmap bitmap = InflateImageTask.getCacheImage(subPlayListItem
					.getStrIcon(), InflateImageTask.CACHE_TYPE_SOFT);
			if (bitmap != null) {
				default_image.setImageBitmap(bitmap);
				default_progressbar.setVisibility(View.GONE);
			} else {
				LetvTaskManager.getInstance().dogetImageTask(SubPlayList.this,
						subPlayListItem.getStrIcon(), default_frame);
			}
			// The add button opens AddMusicToList with the item's fields as extras and
			// CURRENT_VALUE set to PLAYLIST.
			itemlist_subplaylist_imgView_add.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(SubPlayList.this,
									AddMusicToList.class);
							intent.putExtra(CURRENT_VALUE, PLAYLIST);
							intent.putExtra("videoid", subPlayListItem
									.getStrVid());
							intent.putExtra("title", subPlayListItem
									.getStrTitle());
							intent.putExtra("actor", subPlayListItem
									.getStrActor());
							intent.putExtra("actorid", subPlayListItem
									.getStrActorid());
							intent.putExtra("iconurl", subPlayListItem
									.getStrIcon());
							intent.putExtra("vdetail", subPlayListItem
									.getStrIntro());
							intent.putExtra("story", subPlayListItem
									.getStrStory());
							intent.putExtra("playurl", subPlayListItem
									.getStrPlayURL());
							intent.putExtra("downurl", subPlayListItem
									.getStrDownURL());
							intent
									.putExtra("size", subPlayListItem
											.getStrSize());
							startActivity(intent);
							overridePendingTransition(SubPlayList.this);
						}
					});

			// A tap anywhere else on the row plays from that row's position.
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ViewPlay(position);
				}
			});
			return view;
		}

		// 先放入点击的条目，再依次放入其余条目
		private void ViewPlay(int position) {
			if (listData != null) {
				PlayerInfo playInfof = new PlayerInfo();
				PlayerItem playItemf = playInfof.getPlayerItem();
				SubPlayListInfo.SubPlayListItem vif = listData.get(position);
				playItemf.setVideoid(vif.getStrVid());
				playItemf.setStricon(vif.getStrIcon());
				playItemf.setVideosinger(vif.getStrActor());
				playItemf.setStractorid(vif.getStrActorid());
				playItemf.setStrStory(vif.getStrStory());
				playItemf.setVideotitle(vif.getStrTitle());
				playItemf.setStrdetail(vif.getStrIntro());
				playItemf.setStrplayurl(vif.getStrPlayURL());
				playItemf.setStrdownloadurl(vif.getStrDownURL());
				playItemf.setStrsize(vif.getStrSize());
				Bitmap bitmapf = InflateImageTask.getCacheImage(vif
						.getStrIcon(), InflateImageTask.CACHE_TYPE_SOFT);
				if (bitmapf != null) {
					playItemf.setLoading_image(bitmapf);
				}
				playInfof.addItem(playItemf);

				ObjectParcelable parcelable = new ObjectParcelable();
				// Skipping i == position keeps the tapped item from being queued twice.
				for (int i = 0; i < listData.size(); i++) {
					if (i == position) {
						continue;
					}
					SubPlayListInfo.SubPlayListItem vi = listData.get(i);
					PlayerItem playItem = playInfof.getPlayerItem();
					playItem.setVideoid(vi.getStrVid());
					playItem.setStricon(vi.getStrIcon());
					playItem.setVideosinger(vi.getStrActor());
					playItem.setStractorid(vi.getStrActorid());
					playItem.setStrStory(vi.getStrStory());
					playItem.setVideotitle(vi.getStrTitle());
					playItem.setStrdetail(vi.getStrIntro());
					playItem.setStrplayurl(vi.getStrPlayURL());
					playItem.setStrdownloadurl(vi.getStrDownURL());
					playItem.setStrsize(vi.getStrSize());
					Bitmap bitmap = InflateImageTask.getCacheImage(vi
							.getStrIcon(), InflateImageTask.CACHE_TYPE_SOFT);
					if (bitmap != null) {
						playItem.setLoading_image(bitmap);
					}
					playInfof.addItem(playItem);
				}

				// Unlike playAlbum, this path also sets currentplayValue to 1 before starting the
				// player.
				VideoPlayerActivity.playerInfo = playInfof;
				VideoPlayerActivity.currentplayValue = 1;
				startActivity(VideoPlayerActivity.class, parcelable);
				overridePendingTransition(SubPlayList.this);
			}
		}

	}
};
