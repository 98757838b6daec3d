/*
 * Shows one performer's videos, ten per page, under a header with the performer's picture sized to
 * the screen width. onCreate reads the actor name and id from the intent, sets the title, requests
 * the first page and adds the header. updateUIAction either shows a retry dialog or loads the
 * header image, sets the page count and replaces the adapter. Tapping a row plays that video
 * through VideoPlayerActivity, and its add button opens AddMusicToList with the video's fields as
 * extras. The page navigator and dialogAction change currentPageNum and re-request with an offset
 * of (page-1)*10.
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
import com.letv.android.client.music.model.PerformerChildInfo;
import com.letv.android.client.music.model.PlayerInfo;
import com.letv.android.client.music.util.ActionOne;
import com.letv.android.client.music.util.LetvTaskMark;

import java.util.ArrayList;

public class PerformerChildActivity extends BaseActivity {
	
	/**
	 * Shows the performer name from the intent.
	 */
	private TextView  performerchild_txt_title;

	private String strName;

	private String strId;

	private ListView performerchild_lstView_body;

	private int countPageNum = 0;// 总页数

	/**
	 * One-based; the request offset is (currentPageNum-1)*10.
	 */
	private int currentPageNum = 1;// 当前选中页码

	private View footerView;
	
	/**
	 * Views inside the list header, assigned in addListHaderView and filled with the performer
	 * image in updateUIAction.
	 */
	private FrameLayout default_frame;
	
	private ProgressBar default_progressbar;
	
	private ImageView default_image;
	
	/**
	 * Icon address of the performer from the latest response.
	 */
	private String starIcon;
	
	/**
	 * Tab key from the intent, RECOMMAND when the extra is absent.
	 */
	private int iTab_key;

	@Override
	protected void release() {
		super.release();
		// Drops view references after the base release.
		footerView = null;
		performerchild_txt_title = null;
		performerchild_lstView_body = null;
		default_frame = null;
		default_progressbar = null; 
		default_image = null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.performerchild);

		// 设置于该标签对应的激活控件foucs和非foucs的资源
		setTabWidgetFocusAttr(PERFORMER);
		// Must run before initFrame, which shows strName, and before the first request, which uses
		// strId.
		getIntentData();
		initFrame();
		connAndGetData(strId, (currentPageNum - 1) * 10);
		// updateUIAction writes into the header views set here, so the header must exist before a
		// response is handled.
		addListHaderView();
		ActionOne<Integer> callback = new ActionOne<Integer>() {

			@Override
			public void call(Integer pageIndex) {
				// The navigator index is zero-based; index 1 becomes page 2 and requests from
				// offset 10.
				currentPageNum = pageIndex + 1;
				connAndGetData(strId, pageIndex * 10);
			}
		};
		getPageNumberNavigator().setOnPageIndexChanged(callback);
		setHiddenPageNumberTouchView(performerchild_lstView_body);
	}


	private void initFrame() {
		performerchild_txt_title = (TextView) findViewById(R.id.performerchild_txt_title);
		performerchild_lstView_body = (ListView) findViewById(R.id.performerchild_lstView_body);
		// strName may be null if the intent had no actor_name extra.
		performerchild_txt_title.setText(strName);
	}

	@Override
	public void updateUIAction(Message msg) throws Exception {
		if (msg.what == LetvTaskMark.RESPONSE_ERROR) {
			// The buttons of this dialog are handled by the SECONDDIALOG branch of dialogAction.
			setDialogValue(getString(R.string.dialog_title), getString(R.string.conn_filed), getString(R.string.reconnection),
					getString(R.string.cancel));
			showDialog(AnDialog.DIALOG_DETERMINE, AnDialog.SECONDDIALOG);
		} else {
			if (LetvTaskMark.PERFORMERCHILD_KEY == msg.what) {
				PerformerChildInfo performerChildInfo = (PerformerChildInfo) msg.obj;
				
				starIcon = performerChildInfo.getStarIcon();
				// Cache hit shows the performer image at once and hides the spinner; a miss loads
				// it asynchronously into the header frame.
				Bitmap bitmap = InflateImageTask.getCacheImage(starIcon, InflateImageTask.CACHE_TYPE_SOFT,this);
				if (bitmap != null) {
					default_image.setImageBitmap(bitmap);
					default_progressbar.setVisibility(View.GONE);
				} else {
					LetvTaskManager.getInstance().dogetImageTask(this, starIcon, default_frame);
				}
				
				// Ceiling division by ten, so total 31 gives 4 pages and total 30 gives 3.
				countPageNum = performerChildInfo.getTotal() % 10 == 0 ? performerChildInfo.getTotal() / 10 : performerChildInfo.getTotal() / 10 + 1;
				getPageNumberNavigator().setPageCount(countPageNum);
				PerformerChildAdapter adapter = new PerformerChildAdapter(this, performerChildInfo.getvideoList());
				// The header added earlier stays in place when the adapter is replaced.
				performerchild_lstView_body.setAdapter(adapter);
			}
			// The base handler runs for every non-error message.
			super.updateUIAction(msg);
		}
	}

	private void addListHaderView() {
		View headerView = LayoutInflater.from(this).inflate(R.layout.performerchildlistheader, null);
		
		// The same frame as default_frame, kept as a plain View to receive new layout params.
		View listitem_defaultimage = headerView.findViewById(R.id.listitem_defaultimage);
		default_frame = (FrameLayout)headerView.findViewById(R.id.listitem_defaultimage);
		default_progressbar = (ProgressBar)headerView.findViewById(R.id.default_progressbar);
		default_image = (ImageView)headerView.findViewById(R.id.default_image);
		
		TextView performerchildlistheader_txt_WhosMV = (TextView)headerView.findViewById(R.id.performerchildlistheader_txt_WhosMV);
		// Converting to double avoids integer division: width 480 gives 480/128*91 = 341.25, cast
		// to 341, while integer division would give 273.
		double bigImgHeight = Double.parseDouble(screenWidth+"")/128*91;
		ViewGroup.LayoutParams ivParams = new FrameLayout.LayoutParams(screenWidth, (int)bigImgHeight);
		listitem_defaultimage.setLayoutParams(ivParams);
		// Fills the whos_mv format string with the performer name.
		performerchildlistheader_txt_WhosMV.setText(String.format(getResources().getString(R.string.whos_mv), strName));
		// Added as a non-selectable header, so it sits above the video rows and does not respond
		// to taps.
		performerchild_lstView_body.addHeaderView(headerView,null,false);
	}

	@Override
	public void clickEvent(View v) {
		// No cases of its own; every click goes on to the base handler.
		switch (v.getId()) {
		default:
			break;
		}
		super.clickEvent(v);
	}

	private void connAndGetData(String actorID, int startNum) {
		// Shows a waiting dialog, then starts the asynchronous request whose result reaches
		// updateUIAction.
		showConnectionDialog(getString(R.string.conn_waitting));
		LetvTaskManager.getInstance().dogetPerformerChildMessageTask(this, actorID, startNum);
	}

	/**
	 * 获取传入的内容信息
	 */
	private void getIntentData() {
		// Extras set by the row click in PerformerActivity.
		strName = getIntent().getStringExtra("actor_name");
		strId = getIntent().getStringExtra("actor_id");
		iTab_key = getIntent().getIntExtra("tab_key", RECOMMAND);
	}

	@Override
	public void dialogAction(int buttonType, Object object) {
		if (andialog != null) {
			if (andialog.getType() == AnDialog.DIALOG_DETERMINE) {
				if (andialog.getId() == AnDialog.SECONDDIALOG) {
					// Positive retries the current page and negative just returns; a message
					// dialog also returns without further action.
					if (buttonType == Dialog.BUTTON_POSITIVE) {
						connAndGetData(strId, (currentPageNum - 1) * 10);
						return;
					} else if (buttonType == Dialog.BUTTON_NEGATIVE) {
						return;
					}
				}
			} else if (andialog.getType() == AnDialog.DIALOG_MESSAGE) {
				return;
			}
		}
		super.dialogAction(buttonType, object);
		// Other dialog results treat buttonType as a zero-based page index and load that page only
		// if it differs from the current one.
		if (currentPageNum != buttonType + 1) {
			currentPageNum = buttonType + 1;
			connAndGetData(strId, (currentPageNum - 1) * 10);
		}
	}

	/**
	 * Binds one page of videos, each row with an icon, title, singer, play count and an add
	 * button.
	 */
	protected class PerformerChildAdapter extends BaseAdapter {
		private ArrayList<PerformerChildInfo.PerformerChildItem> PerformerChildList;

		private Context context;

		public PerformerChildAdapter(Context context, ArrayList<PerformerChildInfo.PerformerChildItem> PerformerChildList) {
			this.PerformerChildList = PerformerChildList;
			this.context = context;
		}

		@Override
		public int getCount() {
			return PerformerChildList.size();
		}

		@Override
		public Object getItem(int position) {
			return PerformerChildList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Copies the item's fields into a single-item PlayerInfo and hands it over through the
		 * static VideoPlayerActivity.playerInfo, so the parcelable passed to startActivity carries
		 * nothing.
		 */
		private void ViewPlay(PerformerChildInfo.PerformerChildItem vi) {
			PlayerInfo playInfo = new PlayerInfo();
			PlayerInfo.PlayerItem playItem = playInfo.getPlayerItem();
			playItem.setVideoid(vi.getStrVideoID());
			playItem.setStricon(vi.getStrIconURL());
			playItem.setVideosinger(vi.getStrActorName());
			playItem.setStractorid(vi.getStrActorID());
			playItem.setStrStory(vi.getStrStory());
			playItem.setVideotitle(vi.getStrTitle());
			playItem.setStrdetail(vi.getStrIntro());
			playItem.setStrplayurl(vi.getStrPlayURL());
			playItem.setStrdownloadurl(vi.getStrDownURL());
			playItem.setStrsize(vi.getStrSize());
			// A cached icon becomes the player's loading image; without one it stays unset.
			Bitmap bitmap = InflateImageTask.getCacheImage(vi.getStrIconURL(), InflateImageTask.CACHE_TYPE_SOFT);
			if (bitmap != null) {
				playItem.setLoading_image(bitmap);
			}
			ObjectParcelable parcelable = new ObjectParcelable();
			playInfo.addItem(playItem);
			VideoPlayerActivity.playerInfo = playInfo;
			startActivity(VideoPlayerActivity.class, parcelable);
			BaseActivity.overridePendingTransition(PerformerChildActivity.this);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final PerformerChildInfo.PerformerChildItem pi = PerformerChildList.get(position);
			final String strVideoID = pi.getStrVideoID();
			final String strTItle = pi.getStrTitle();
			final String strActorName = pi.getStrActorName();
			final String strActorID = pi.getStrActorID();
			String strPlaycount = pi.getStrPlayCount();
			final String strIconURL = pi.getStrIconURL();
			final String strIntro = pi.getStrIntro();
			final String strStory = pi.getStrStory();
			final String strPlayURL = pi.getStrPlayURL();
			final String strDownURL = pi.getStrDownURL();
			final String strSize = pi.getStrSize();

			// A fresh row is inflated on every call, so convertView is never reused.
			convertView = LayoutInflater.from(context).inflate(R.layout.itemlist_subplaylist, null);
			
			FrameLayout default_frame = (FrameLayout) convertView.findViewById(R.id.listitem_defaultimage);
			ProgressBar default_progressbar = (ProgressBar) convertView.findViewById(R.id.default_progressbar);
			ImageView default_image = (ImageView) convertView.findViewById(R.id.default_image);
			
			TextView itemlist_subplaylist_txtView_title = (TextView) convertView.findViewById(R.id.itemlist_subplaylist_txtView_title);
			TextView itemlist_subplaylist_txtView_name = (TextView) convertView.findViewById(R.id.itemlist_subplaylist_txtView_name);
			TextView itemlist_subplaylist_txtView_countes = (TextView) convertView.findViewById(R.id.itemlist_subplaylist_txtView_countes);
			View itemlist_subplaylist_imgView_add = convertView.findViewById(R.id.itemlist_subplaylist_imgView_add);
			
			itemlist_subplaylist_txtView_title.setText(strTItle);
			itemlist_subplaylist_txtView_name.setText(strActorName);
			// Reads "watched N times".
			itemlist_subplaylist_txtView_countes.setText("观看了" + strPlaycount + "次");
			// Cache hit shows the icon at once; a miss starts an asynchronous load into the row's
			// frame.
			Bitmap bitmap = InflateImageTask.getCacheImage(strIconURL, InflateImageTask.CACHE_TYPE_SOFT);
			if (bitmap != null) {
				default_image.setImageBitmap(bitmap);
				default_progressbar.setVisibility(View.GONE);
			} else {
				//开始异步取图片
				LetvTaskManager.getInstance().dogetImageTask(PerformerChildActivity.this, strIconURL, default_frame);
			}

			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Plays the item captured for this row.
					ViewPlay(pi);
				}
			});
			itemlist_subplaylist_imgView_add.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Passes every field of the item as a separate extra, with PERFORMER under
					// CURRENT_VALUE.
					Intent intent = new Intent(PerformerChildActivity.this, AddMusicToList.class);
					intent.putExtra(CURRENT_VALUE, PERFORMER);
					intent.putExtra("videoid", strVideoID);
					intent.putExtra("title", strTItle);
					intent.putExtra("actor", strActorName);
					intent.putExtra("actorid", strActorID);
					intent.putExtra("iconurl", strIconURL);
					intent.putExtra("vdetail", strIntro);
					intent.putExtra("story", strStory);
					intent.putExtra("playurl", strPlayURL);
					intent.putExtra("downurl", strDownURL);
					intent.putExtra("size", strSize);
					startActivity(intent);
					BaseActivity.overridePendingTransition(PerformerChildActivity.this);
				}
			});

			return convertView;
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 设置被点击的tab选项卡
		setTabWidgetFocus(PERFORMER);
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
}
