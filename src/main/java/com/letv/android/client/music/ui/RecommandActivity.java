/*
 * Shows a recommendation carousel. Until a list has loaded, onResume shows a waiting dialog and
 * asks LetvTaskManager for recommendations; updateUIAction then receives the result, fills an
 * endless GalleryAdapter and the dot indicator, and starts an auto-advance timer. The timer is a
 * GALLERY_CIRCLE message that flings the gallery and posts itself again every 4000 ms; a touch,
 * onPause and onStop remove it, and touch release and onResume post it again.
 * GalleryAdapter.getItemId keeps focusnum, the dots and the caption in step with the gallery, so
 * item clicks and the play button act on the item it last reported. Back presses, failed loads and
 * exits while downloads run are handled through AnDialog confirmations in dialogAction.
 */
package com.letv.android.client.music.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.letv.android.client.music.AnDialog;
import com.letv.android.client.music.BaseActivity;
import com.letv.android.client.music.ObjectParcelable;
import com.letv.android.client.music.R;
import com.letv.android.client.music.event.InflateImageTask;
import com.letv.android.client.music.event.InstallApkTask;
import com.letv.android.client.music.event.LetvTaskManager;
import com.letv.android.client.music.model.PlayerInfo;
import com.letv.android.client.music.model.PlayerInfo.PlayerItem;
import com.letv.android.client.music.model.RecommandInfo;
import com.letv.android.client.music.model.RecommandInfo.RecommandItem;
import com.letv.android.client.music.util.DownloadFactory;
import com.letv.android.client.music.util.FlurryUtil;
import com.letv.android.client.music.util.LetvLog;
import com.letv.android.client.music.util.LetvTaskMark;
import com.letv.android.client.music.util.SysUtil;

import java.util.ArrayList;

public class RecommandActivity extends BaseActivity {
	private RelativeLayout recommandactivity_relative_all;					//整个layout
	private TextView recommandactivity_tvCurrentType;						//专辑名称
	private TextView recommandactivity_bg_singer;							//歌手名称
	private TextView recommandactivity_bg_song;								//歌曲名称
	private FrameLayout recommandactivity_frame_gallery;					//专辑轮播
	private Button recommandactivity_button_search;							//搜索
	private Button recommandactivity_button_play;							//播放


	/**
	 * Index into the loaded list of the item GalleryAdapter.getItemId last reported. The play
	 * button reads it, so it stays 0 until the gallery has reported a position.
	 */
	private int focusnum = 0;
	private LetvGallery recommandactivity_gallery;							//专辑轮播控件
	private GalleryView recommandactivity_galleryview;						//小圆点
	/**
	 * Message id of the auto-advance step. Each time updateUIAction handles it, the gallery flings
	 * once and the message is posted again 4000 ms later.
	 */
	private int GALLERY_CIRCLE = 555;
	/**
	 * Message id that, when handled, sets the caption from the RecommandItem carried in msg.obj.
	 */
	private final int GALLERY_SET_TXT = 1089;

	@Override
	protected void release() {
		// Drops the view references. The GALLERY_CIRCLE handler checks the gallery for null, so a
		// late timer message then skips the fling and stops posting itself.
		super.release();
		recommandactivity_frame_gallery = null;
		recommandactivity_button_search = null;
		recommandactivity_button_play = null;
		recommandactivity_gallery = null;
		recommandactivity_galleryview = null;
		recommandactivity_tvCurrentType = null;
		recommandactivity_bg_singer = null;
		recommandactivity_bg_song = null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recommandactivity);
		setTabWidgetFocusAttr(RECOMMAND);
		recommandactivity_relative_all = (RelativeLayout)findViewById(R.id.recommandactivity_relative_all);
		recommandactivity_tvCurrentType = (TextView)findViewById(R.id.recommandactivity_tvCurrentType);
		recommandactivity_bg_singer = (TextView)findViewById(R.id.recommandactivity_bg_singer);
		recommandactivity_bg_song = (TextView)findViewById(R.id.recommandactivity_bg_song);
		recommandactivity_frame_gallery = (FrameLayout)findViewById(R.id.recommandactivity_frame_gallery);
		recommandactivity_button_search = (Button)findViewById(R.id.recommandactivity_button_search);
		recommandactivity_button_play = (Button)findViewById(R.id.recommandactivity_button_play);
		recommandactivity_button_search.setOnClickListener(this);
		recommandactivity_button_play.setOnClickListener(this);
		
		recommandactivity_gallery = (LetvGallery)findViewById(R.id.recommandactivity_gallery);
		recommandactivity_galleryview = (GalleryView)findViewById(R.id.recommandactivity_galleryview);
		// The touch listener pauses auto-advance while a finger is down.
		recommandactivity_gallery.setOnTouchListener(GalleryTouchListener);
		recommandactivity_gallery.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				GalleryAdapter ga = (GalleryAdapter)recommandactivity_gallery.getAdapter();
				ArrayList<RecommandItem> rs = ga.videoList_;
				// Maps the endless gallery position to a list index through getItemId, which also
				// moves the dots, caption and focusnum to this item. For example, with 5 items
				// position 5002 gives index 2.
				RecommandItem ri = rs.get((int)parent.getItemIdAtPosition(position));
				// Type "1" plays directly, "2" is an app to install, and any other type opens the
				// item's sub-playlist.
				if("1".equals(ri.getStrtype()))
				{
					ViewPlay(ri);
				}
				else
				if("2".equals(ri.getStrtype()))
				{
					InstallApkTask installApk = new InstallApkTask(RecommandActivity.this.getApplicationContext(),ri.getStrdownurl(),ri.getStrtitle());
					// Only one install runs at a time: while DownloadFactory.installAdd holds a
					// task, a wait toast is shown and this new task is never executed.
					if (DownloadFactory.installAdd.size() > 0)
						Toast.makeText(RecommandActivity.this,
								getString(R.string.MoreActivity_Wait), Toast.LENGTH_SHORT).show();
					else{
						DownloadFactory.installAdd.add(installApk);
						installApk.execute();
					}
				}
				else
				{
					Intent intent=new Intent(RecommandActivity.this,SubPlayList.class);
					intent.putExtra("aid", ri.getStrvid());
					intent.putExtra("title", ri.getStrtitle());
					intent.putExtra("actor", ri.getStractor());
					startActivity(intent);		
					overridePendingTransition(RecommandActivity.this);
				}
			}
			
		});
		// Gallery height is the screen height minus 170 dp and minus the status bar height
		// measured from the window's visible frame.
		recommandactivity_gallery.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, SysUtil.getMobileHeightPixels(getApplicationContext()) - SysUtil.dip2px(getApplicationContext(), 170) - getStatusBarHeight()));
		DownloadFactory.createSharePre(this);
		recommandactivity_relative_all.setVisibility(View.VISIBLE);
		Animation animin = AnimationUtils.loadAnimation(RecommandActivity.this, R.anim.push_in);
		recommandactivity_relative_all.startAnimation(animin);
	}


	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		DisplayMetrics dm=new DisplayMetrics();
		// Refreshes the screenWidth and screenHeight fields that the orientation check below
		// compares.
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		// The screen is built again, fields, listeners and the carousel included, only when the
		// new orientation is portrait.
		if(screenWidth < screenHeight)
		{	
			recreate();
		}
	}
	
	private int getStatusBarHeight(){
		 // The top of the window's visible display frame is taken as the height used by the status
		 // bar.
		 Rect frame = new Rect();
		 getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		 int statusBarHeight = frame.top;
		 return statusBarHeight;
	}
		
	/**
	 * (重载)界面切换
	 */
	protected void onResume() {
		// The fetch repeats on each resume until a non-empty list has arrived and set loaded.
		if(!loaded)
		{
			showConnectionDialog(getString(R.string.conn_waitting));
			LetvTaskManager.getInstance().dogetRecommandmessageTask(this);
		}
		super.onResume();
		setTabWidgetFocus(RECOMMAND);
		// size is non-zero only after a list has loaded. Removing the message first keeps a single
		// pending timer message before a new one is posted 4000 ms out.
		if (size > 0)
		{
				removeMessage(GALLERY_CIRCLE);
				sendMessage(GALLERY_CIRCLE,4000);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stops auto-advance while the screen is not in front; onResume posts it again.
		removeMessage(GALLERY_CIRCLE);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		removeMessage(GALLERY_CIRCLE);
	}
	
	/**
	 * (重载)点击返回按钮事件
	 */
	public boolean onKeyDown(int keyCode,KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back never leaves directly; it asks for confirmation, which dialogAction handles
			// under ONEDIALOG.
			setDialogValue(getString(R.string.recommandactivity_dialog_exit));
			showDialog(AnDialog.DIALOG_DETERMINE, AnDialog.ONEDIALOG);
			return true;
		}
		return super.onKeyDown(keyCode,event);
	}

	@Override
	public void dialogAction(int buttonType, Object object) {
		super.dialogAction(buttonType,object);
		// Dialog ids: 301 confirms exit, 302 retries the fetch, 303 confirms exit while downloads
		// run. Only the positive button acts on 301 and 302.
		if(andialog != null && andialog.getType() == AnDialog.DIALOG_DETERMINE)
		{
			if (andialog.getId() == AnDialog.ONEDIALOG){
				if(buttonType == DialogInterface.BUTTON_POSITIVE){
					// While downloads are still running, a second confirmation shows their count.
					// Otherwise the screen finishes at once.
					int value = DownloadFactory.getDownloadNumber();
					if(value > 0){
						setDialogValue(getString(R.string.recommandactivity_dialog_exit_download1)+value+getString(R.string.recommandactivity_dialog_exit_download2));
						showDialog(AnDialog.DIALOG_DETERMINE, AnDialog.THREEDIALOG);
					}else{
						finish();
					}
				}
			}else if(andialog.getId() == AnDialog.SECONDDIALOG){
				if(buttonType == DialogInterface.BUTTON_POSITIVE){
					showConnectionDialog(getString(R.string.conn_waitting));
					LetvTaskManager.getInstance().dogetRecommandmessageTask(this);
				}
			}else if(andialog.getId() == AnDialog.THREEDIALOG){
				if(buttonType == DialogInterface.BUTTON_POSITIVE){
					// Either button finishes; only the positive one stops the downloads first
					// through DownloadFactory.stopQuit.
					DownloadFactory.stopQuit();
					finish();
				}else
					finish();
			}
		}
	}
	
	@Override
	public void updateUIAction(Message msg) throws Exception {
		if (msg.what == LetvTaskMark.RECOMMAND_KEY) {
			FlurryUtil.reportEvent("Access letv","RecommandActivity", "Access letv");
			RecommandInfo rmminfo = (RecommandInfo)msg.obj;
			// On a null or empty list, loaded stays false, so the next onResume fetches again.
			if(rmminfo.getvideoList() == null || rmminfo.getvideoList().isEmpty()){
				recommandactivity_frame_gallery.setVisibility(View.INVISIBLE);
				return;				
			}	
			// size keeps the list length from here on, which lets onResume restart the timer.
			size = rmminfo.getvideoList().size();	
			
			//添加小圆点
			recommandactivity_galleryview.setqCount(size);
			
			// The adapter holds the list itself, so item clicks and the play button read the same
			// list.
			GalleryAdapter ga = new GalleryAdapter(this,rmminfo.getvideoList());
			recommandactivity_gallery.setAdapter(ga);
			setGalleryTxt(rmminfo.getvideoList().get(0).getStrtag(),rmminfo.getvideoList().get(0).getStrtitle(),rmminfo.getvideoList().get(0).getStractor());	
			recommandactivity_frame_gallery.setVisibility(View.VISIBLE);					
			
			removeMessage(GALLERY_CIRCLE);
			sendMessage(GALLERY_CIRCLE,4000);
			// Starting at size*1000 puts the carousel far from position 0 of its endless range so
			// it can scroll either way. Since size*1000 modulo size is 0, it opens on the first
			// item; with 5 items it selects position 5000, which is index 0.
			recommandactivity_gallery.setSelection(size *1000);			
			loaded = true;
		}  
		
		else if(msg.what == LetvTaskMark.RESPONSE_ERROR){
			recommandactivity_frame_gallery.setVisibility(View.INVISIBLE);
		}
		
		// A failed response hides the carousel and offers a retry under SECONDDIALOG. Only
		// non-error messages reach super.updateUIAction.
		if(msg.what == LetvTaskMark.RESPONSE_ERROR){
			setDialogValue(getString(R.string.dialog_title), getString(R.string.conn_filed), getString(R.string.reconnection), getString(R.string.cancel));
			showDialog(AnDialog.DIALOG_DETERMINE, AnDialog.SECONDDIALOG);
		}else{
			if (msg.what == GALLERY_CIRCLE)
			{
				LetvLog.d("LHY", "GALLERY_CIRCLE");
				if(recommandactivity_gallery!=null)
				{
					// isFling is set before this programmatic fling; the touch listener clears it
					// on down and move.
					LetvGallery.isFling = true;
					recommandactivity_gallery.onFling(null, null, SysUtil.getGalleryVelocity(RecommandActivity.this), 0);
					// Posting again here makes the advance repeat every 4000 ms until a touch,
					// onPause or onStop removes the message.
					sendMessage(GALLERY_CIRCLE,4000);
				}
			}
			if (msg.what == GALLERY_SET_TXT){
				RecommandItem vi = (RecommandItem)msg.obj;
				setGalleryTxt(vi.getStrtag(),vi.getStrtitle(),vi.getStractor());
			}
			super.updateUIAction(msg);
		}
	}
	
	@Override
	protected void onDestroy() {
		// Clears cached image files through InflateImageTask before the activity is destroyed.
		InflateImageTask.clearFileImage(this);
		LetvLog.d("Display","RecommandActivity----onDestroy");
		super.onDestroy();
	}
	
	/**
	 * Length of the loaded list, 0 until a load succeeds. It is the dot count and gates the timer
	 * restart in onResume.
	 */
	private int size = 0;//轮播大小
	@Override
	public void clickEvent(View view) {
		super.clickEvent(view);
		switch(view.getId()){
			case R.id.recommandactivity_button_play://播放
			{
				GalleryAdapter ga = (GalleryAdapter)recommandactivity_gallery.getAdapter();
				// Until a list has loaded the carousel has no adapter and there is nothing to play.
				if(ga == null)
					break;
				ArrayList<RecommandItem> rs = ga.videoList_;
				// focusnum is the last index getItemId reported, so this plays what the carousel
				// shows. Type "2" items and any type other than "1" or "3" do nothing here, unlike
				// an item click.
				RecommandItem ri = rs.get(focusnum);
				if("1".equals(ri.getStrtype()))
				{
					ViewPlay(ri);
				}
				else
				if("3".equals(ri.getStrtype()))
				{
					Intent intent=new Intent(this,SubPlayList.class);
					intent.putExtra("aid", ri.getStrvid());
					intent.putExtra("title", ri.getStrtitle());
					intent.putExtra("actor", ri.getStractor());
					startActivity(intent);		
					overridePendingTransition(this);
				}
			}
			break;
			case R.id.recommandactivity_button_search://搜索
			{
				ObjectParcelable parcelable = new ObjectParcelable();
				parcelable.map.put(CURRENT_VALUE, RECOMMAND);
				startActivity(SearchActivity.class, parcelable);
			}
			break;

		}
		
	}

	
	/**
	 * 播放
	 */
	private void ViewPlay(RecommandItem vi){
		// Builds a one-item PlayerInfo from the recommendation and hands it over through the
		// static VideoPlayerActivity.playerInfo field, so that field must be set before
		// startActivity. The parcelable sent along carries no data.
		PlayerInfo playInfo = new PlayerInfo();
		PlayerItem playItem = playInfo.getPlayerItem();
		playItem.setVideoid(vi.getStrvid());
		playItem.setStricon(vi.getStricon());
		playItem.setVideosinger(vi.getStractor());
		playItem.setStractorid(vi.getStractorid());
		playItem.setStrStory(vi.getStrstory());
		playItem.setVideotitle(vi.getStrtitle());
		playItem.setStrdetail(vi.getStrintro());
		playItem.setStrplayurl(vi.getStrplayurl());
		playItem.setStrdownloadurl(vi.getStrdownurl());
		playItem.setStrsize(vi.getStrsize());
		// Only an image already in the soft cache is attached as the loading image; no download is
		// started here.
		Bitmap bitmap = InflateImageTask.getCacheImage(vi.getStricon(), InflateImageTask.CACHE_TYPE_SOFT);
		if(bitmap != null)
			playItem.setLoading_image(bitmap);	
		ObjectParcelable parcelable = new ObjectParcelable();	
		playInfo.addItem(playItem);
		
		VideoPlayerActivity.playerInfo = playInfo;
		startActivity(VideoPlayerActivity.class,parcelable);
	}
	
	/**
	 * Views of one gallery cell, stored as the cell's tag so that a recycled view skips the
	 * findViewById lookups.
	 */
	public class ViewHolder {
		public FrameLayout default_frame; 
		public ProgressBar default_progressbar;
		public ImageView default_image;
	}
	/**
	 * Presents the list as an endless sequence: getCount reports Integer.MAX_VALUE and every
	 * position is reduced modulo the list size, so the list must not be empty.
	 */
	class GalleryAdapter extends BaseAdapter {
		private LayoutInflater mInflater;	
		private ArrayList<RecommandItem> videoList_;
		
		public GalleryAdapter(Context context,ArrayList<RecommandItem> videoList) {  
	         mInflater = LayoutInflater.from(context);
	         videoList_ = videoList;  
	     } 
		
		public int getCount() {
			return Integer.MAX_VALUE;
		}

		@Override
		public Object getItem(int position) {
			int mPosition = position;
			if(mPosition >= videoList_.size())
				mPosition = mPosition % videoList_.size();
			return videoList_.get(mPosition);
		}

		@Override
		public long getItemId(int position) {
			int mPosition = position;
			if(mPosition >= videoList_.size())
				mPosition = mPosition % videoList_.size();
			// getItemId has side effects: each call moves focusnum, the dot indicator and the
			// caption to this index, which is how the carousel's state follows the selection.
			focusnum = mPosition;
			recommandactivity_galleryview.setPos(mPosition);
			recommandactivity_galleryview.invalidate();
			LetvLog.d("LHY", "GetItemID = " + mPosition);
			RecommandItem vi = videoList_.get(mPosition);
			setGalleryTxt(vi.getStrtag(),vi.getStrtitle(),vi.getStractor());
			return mPosition;
		}


		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			int mPosition = position;
			if(mPosition >= videoList_.size())
				mPosition = mPosition % videoList_.size();
			ViewHolder holder = null;   
	        if (convertView == null) {   
	            holder = new ViewHolder();   
	            convertView = mInflater.inflate(R.layout.recommand_gallery, null);   
	            holder.default_frame = (FrameLayout)convertView.findViewById(R.id.recommand_gallery_defaultimage);
	            holder.default_progressbar = (ProgressBar)convertView.findViewById(R.id.default_progressbar);
	            holder.default_image = (ImageView)convertView.findViewById(R.id.default_image);
	            convertView.setTag(holder);   
	        } else {   
	            holder = (ViewHolder)convertView.getTag();  
	         } 
			 RecommandItem vi = videoList_.get(mPosition);	
			 // A bitmap already on file is shown and the progress bar hidden; otherwise
			 // dogetImageTask is given the cell's frame to fill.
			 Bitmap bitmap = InflateImageTask.getFileImage(vi.getStrbigicon(), RecommandActivity.this);
			 if(bitmap != null){
				 holder.default_image.setImageBitmap(bitmap);
				 holder.default_progressbar.setVisibility(View.GONE);
			}
			else{
				LetvTaskManager.getInstance().dogetImageTask(RecommandActivity.this,vi.getStrbigicon(),holder.default_frame);
			}		
			return convertView;
		}  
	}
	
	private boolean loaded = false;	//是否已经加载
	
	/**
	 * Pauses auto-advance while the user touches the gallery and resumes it 4000 ms after release.
	 * Returning false lets the gallery still handle the touch itself.
	 */
	View.OnTouchListener GalleryTouchListener = new View.OnTouchListener() {
		public boolean onTouch(View v, MotionEvent event) {
		    switch (event.getAction()) {
		    case MotionEvent.ACTION_DOWN://按下事件
		    	removeMessage(GALLERY_CIRCLE);
		    	LetvGallery.isFling = false;
		        break;
		    case MotionEvent.ACTION_UP://抬起事件
		    	sendMessage(GALLERY_CIRCLE,4000);
		        break;
		    case MotionEvent.ACTION_MOVE://滑动事件
		    	LetvGallery.isFling = false;
		        break;
		    }
		    return false;

		}
	};
	
	/**
	 * Parameters come as type, song, singer; callers pass tag, title and actor in that order.
	 */
	private void setGalleryTxt(String type,String song,String singer){		
		recommandactivity_tvCurrentType.setText(type);
		recommandactivity_bg_singer.setText(singer);
		recommandactivity_bg_song.setText(song);
		
	}

}
