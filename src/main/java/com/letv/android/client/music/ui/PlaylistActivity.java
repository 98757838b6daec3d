/*
 * Shows a paged list of playlists in one of three sort orders (hot, recommended, new), requesting
 * each page through the shared task manager and building a new list adapter from each response.
 * The sort buttons, the page navigator callback, the retry dialog and dialogAction all go through
 * connAndGetData, which records the sort id and sends a start offset that steps by ten per page.
 * Responses arrive in updateUIAction, which works out the page count from the reported total and
 * fills the list. currentSortID and currentPageNum are the shared state that lets a page change or
 * a retry repeat the latest sort. Tapping a row opens SubPlayList for that row's album.
 */
package com.letv.android.client.music.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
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

import com.letv.android.client.music.AnDialog;
import com.letv.android.client.music.BaseActivity;
import com.letv.android.client.music.ObjectParcelable;
import com.letv.android.client.music.R;
import com.letv.android.client.music.event.InflateImageTask;
import com.letv.android.client.music.event.LetvTaskManager;
import com.letv.android.client.music.model.PlaylistHotInfo;
import com.letv.android.client.music.util.ActionOne;
import com.letv.android.client.music.util.LetvTaskMark;

import java.util.ArrayList;

public class PlaylistActivity extends BaseActivity {
	
	/**
	 * Sort ids passed straight to the playlist request task; clickEvent ties each one to one of
	 * the three tab buttons.
	 */
	public final static int SORTID_HOT = 1;
	public final static int SORTID_RECOMMEND = 2;
	public final static int SORTID_NEW = 3;
	
	private Button playlist_btn_hot;
	private Button playlist_btn_recommand;
	private Button playlist_btn_new;
	private ImageView imgViwSearch;
	private ListView playlist_lstView_body;
	private View footerView;
	/**
	 * countPageNum comes from the response total; currentPageNum is 1-based, while the navigator's
	 * index is 0-based.
	 */
	private int countPageNum = 0;       //总页数
	private int currentPageNum = 1;     //当前页数
	/**
	 * Changed only inside connAndGetData, so it always holds the sort of the most recent request.
	 */
	private int currentSortID = SORTID_HOT;
	
	@Override
	protected void release() {
		super.release();
		
		// Clears the held view references after the base class has run its own release.
		this.playlist_btn_hot = null;
		this.playlist_btn_recommand = null;
		this.imgViwSearch = null;
		this.playlist_lstView_body = null;
		this.footerView = null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.playlist);
		
		setTabWidgetFocusAttr(PLAYLIST);
		this.initFrame();
		
		// The first load is hot at offset 0, which matches the hot button being given the focused
		// background in initFrame.
		connAndGetData(SORTID_HOT, 0);
		
		// The navigator reports a 0-based index t. For example, t = 2 sets currentPageNum to 3 and
		// requests offset 20.
		ActionOne<Integer> act = new ActionOne<Integer>() {
            @Override
            public void call(Integer t) {
                currentPageNum = t + 1;
                connAndGetData(currentSortID, t * 10);
            }
        };		
		this.getPageNumberNavigator().setOnPageIndexChanged(act);
		
		this.setHiddenPageNumberTouchView(this.playlist_lstView_body);
	}
	
	private void initFrame() {
		this.playlist_btn_hot = (Button) this.findViewById(R.id.playlist_btn_hot);
		this.playlist_btn_recommand = (Button) this.findViewById(R.id.playlist_btn_recommand);
		this.playlist_btn_new = (Button) this.findViewById(R.id.playlist_btn_new);
		this.imgViwSearch = (ImageView) this.findViewById(R.id.imgViwSearch);
		this.playlist_lstView_body = (ListView) this.findViewById(R.id.playlist_lstView_body);
		
		// The hot tab starts out focused because onCreate first requests SORTID_HOT.
		this.playlist_btn_hot.setBackgroundResource(R.drawable.toptab_left_focus);
		this.playlist_btn_hot.setOnClickListener(this);
		this.playlist_btn_recommand.setOnClickListener(this);
		this.playlist_btn_new.setOnClickListener(this);
		this.imgViwSearch.setOnClickListener(this);
	}
	
	/**
	 * 按钮点击事件
	 */
	@Override
	public void clickEvent(View v) {
		super.clickEvent(v);
		
		// Each tab branch moves the focused background to its button, requests offset 0 for its
		// sort, and then puts both the page number and the navigator back on the first page.
		if (v == this.playlist_btn_hot) {
			this.playlist_btn_hot.setBackgroundResource(R.drawable.toptab_left_focus);
			this.playlist_btn_recommand.setBackgroundResource(R.drawable.toptab_center);
			this.playlist_btn_new.setBackgroundResource(R.drawable.toptab_right);
			this.connAndGetData(SORTID_HOT, 0);
			
			this.currentPageNum = 1;
			this.getPageNumberNavigator().setPageIndex(0);
		} else if ((v == this.playlist_btn_recommand)) {
			this.playlist_btn_hot.setBackgroundResource(R.drawable.toptab_left);
			this.playlist_btn_recommand.setBackgroundResource(R.drawable.toptab_center_focus);
			this.playlist_btn_new.setBackgroundResource(R.drawable.toptab_right);
			this.connAndGetData(SORTID_RECOMMEND, 0);
			
			this.currentPageNum = 1;
			this.getPageNumberNavigator().setPageIndex(0);
		} else if (v == this.playlist_btn_new) {
			this.playlist_btn_hot.setBackgroundResource(R.drawable.toptab_left);
			this.playlist_btn_recommand.setBackgroundResource(R.drawable.toptab_center);
			this.playlist_btn_new.setBackgroundResource(R.drawable.toptab_right_focus);
			this.connAndGetData(SORTID_NEW, 0);
			
			this.currentPageNum = 1;
			this.getPageNumberNavigator().setPageIndex(0);
		}
		
		// The search icon is matched by view id rather than by reference. It opens SearchActivity
		// with PLAYLIST stored under CURRENT_VALUE.
		switch (v.getId()) {
		case R.id.imgViwSearch:
			ObjectParcelable opa = new ObjectParcelable();
			opa.map.put(BaseActivity.CURRENT_VALUE, PLAYLIST);
			this.startActivity(SearchActivity.class, opa);
			overridePendingTransition(this);
			break;
		}
	}
	
	/**
	 * 请求并获取数据
	 * @param sortid 分类id
	 * @param startID 起始位置
	 */
	private void connAndGetData(int sortid, int startID) {
		// The sort is stored before the request goes out, so a retry after a failure asks for the
		// same sort again.
		this.currentSortID = sortid;
		this.showConnectionDialog(this.getString(R.string.conn_waitting));
		
		//执行请求任务
		LetvTaskManager.getInstance().dogetPlaylistMessageTask(this, sortid, startID);
	}

	@Override
	public void updateUIAction(Message msg) throws Exception {
		//连接失败
		if (msg.what == LetvTaskMark.RESPONSE_ERROR) {
			// A failed connection shows a two-button dialog with the SECONDDIALOG id, and
			// dialogAction treats that dialog as a reconnect prompt.
			this.setDialogValue(this.getString(R.string.dialog_title), this.getString(R.string.conn_filed), this.getString(R.string.reconnection), this.getString(R.string.cancel));
			this.showDialog(AnDialog.DIALOG_DETERMINE, AnDialog.SECONDDIALOG);
		} else {
			super.updateUIAction(msg);
			if (LetvTaskMark.PLAYLISTHOT_KEY == msg.what) {
				PlaylistHotInfo hotinfo = (PlaylistHotInfo) msg.obj;
				
				//取得总页数，进行页跳转处理
				this.countPageNum = (hotinfo.getTotal() % 10 == 0) ? (hotinfo.getTotal() / 10) : (hotinfo.getTotal() / 10 + 1);
				this.getPageNumberNavigator().setPageCount(this.countPageNum);
				
				//创建数据并加载
				PlaylistHotAdapter adapter = new PlaylistHotAdapter(this, hotinfo.getvideoList());
				this.playlist_lstView_body.setAdapter(adapter);
			}
		}
	}
	
	/**
	 * dialog 事件
	 */
	@Override
	public void dialogAction(int which, Object obj) {
		// Reconnect prompt: positive repeats the current sort and page, so page 3 requests offset
		// (3 − 1) × 10 = 20. Negative just returns. A DIALOG_MESSAGE dialog also returns before
		// the base handler runs.
		if(this.andialog != null) {
			if(this.andialog.getType() == AnDialog.DIALOG_DETERMINE) {
			    if(this.andialog.getId() == AnDialog.SECONDDIALOG) {
			        if(which == DialogInterface.BUTTON_POSITIVE) {//重新连接
			        	//请求并获取数据
			        	this.connAndGetData(this.currentSortID, (this.currentPageNum - 1) * 10);
			            return;
			        } else if(which == DialogInterface.BUTTON_NEGATIVE) {//取消
			            return;
			        }
			    }
			} else if(this.andialog.getType() == AnDialog.DIALOG_MESSAGE) {
			    return;
			}
		}
		// For any other dialog, which is treated as a 0-based page choice, and a request is sent
		// only when that page differs from the current one. For example, which = 4 on page 1 moves
		// to page 5 and requests offset 40.
		super.dialogAction(which, obj);
		
		if (this.currentPageNum != (which + 1)) {
			this.currentPageNum = which + 1;
			this.connAndGetData(this.currentSortID, (this.currentPageNum - 1) * 10);
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		this.setTabWidgetFocus(PLAYLIST);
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
	 * Adapts the item list of a single response; item ids are just list positions.
	 */
	class PlaylistHotAdapter extends BaseAdapter {
		private Context context;
		private ArrayList<PlaylistHotInfo.PlaylistHotItem> videoList;
		
		public PlaylistHotAdapter(Context context, ArrayList<PlaylistHotInfo.PlaylistHotItem> videoList) {
			this.context = context;
			this.videoList = videoList;
		}

		@Override
		public int getCount() {
			return this.videoList.size();
		}

		@Override
		public Object getItem(int position) {
			return this.videoList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The row's fields are read into finals so that the click listener below can capture
			// them.
			final String strAlbumID = this.videoList.get(position).getStrAlbumID();
			final String strTitle = this.videoList.get(position).getStrTitle();
			final String strActorName = this.videoList.get(position).getStrActorName();
			final String strCount = this.videoList.get(position).getStrCount();
			final String strIconURL = this.videoList.get(position).getStrIconURL();
			
			// Every call inflates a fresh row and does not reuse convertView.
			View contextview = LayoutInflater.from(context).inflate(R.layout.itemlist2, null);
			FrameLayout default_frame = (FrameLayout) contextview.findViewById(R.id.listitem_defaultimage);
			ProgressBar default_progressbar = (ProgressBar) contextview.findViewById(R.id.default_progressbar);
			ImageView default_image = (ImageView) contextview.findViewById(R.id.default_image); 
			TextView itemlist2_txtView_title = (TextView) contextview.findViewById(R.id.itemlist2_txtView_title);
			TextView itemlist2_txtView_name = (TextView) contextview.findViewById(R.id.itemlist2_txtView_name);
			TextView itemlist2_txtView_countes = (TextView) contextview.findViewById(R.id.itemlist2_txtView_countes);
			ImageView itemlist2_imgView_add = (ImageView) contextview.findViewById(R.id.itemlist2_imgView_add);
			ImageView itemlist2_imgView_arrow = (ImageView) contextview.findViewById(R.id.itemlist2_imgView_arrow);
			
			itemlist2_imgView_add.setVisibility(View.GONE);
			itemlist2_imgView_arrow.setVisibility(View.VISIBLE);
			
			itemlist2_txtView_title.setText(strTitle);
			itemlist2_txtView_name.setText(strActorName);
			// The count string from the response is placed inside a fixed label that reads as a
			// number of videos.
			itemlist2_txtView_countes.setText("共" + strCount + "个视频");
			
			//图片加载
			Bitmap bitmapSmall = InflateImageTask.getCacheImage(strIconURL, InflateImageTask.CACHE_TYPE_SOFT);
			if (bitmapSmall != null) {
				default_image.setImageBitmap(bitmapSmall);
				default_progressbar.setVisibility(View.GONE);
			} else {
				LetvTaskManager.getInstance().dogetImageTask(PlaylistActivity.this, strIconURL, default_frame);
			}
			
			// Tapping a row opens SubPlayList and passes the album id, title and actor as the
			// extras "aid", "title" and "actor".
			contextview.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(PlaylistActivity.this, SubPlayList.class);
		       	    intent.putExtra("aid", strAlbumID);
		       	    intent.putExtra("title", strTitle);
		       	    intent.putExtra("actor", strActorName);
		       	    PlaylistActivity.this.startActivity(intent);
		       	    overridePendingTransition(PlaylistActivity.this);
				}
			});
			
			return contextview;
		}
	}
}
