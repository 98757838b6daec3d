/*
 * Shows a paged list of videos for one of three areas picked by the top tabs, requesting ten
 * entries per page through LetvTaskManager. Requests come from onCreate, the tab clicks, the page
 * navigator callback and the retry dialog. Each one passes the area and an offset of page index
 * times 10. updateUIAction takes the VideoInfo reply, rebuilds the adapter and sets the page
 * count. icurrentStartPage and currentArea are the shared state that lets a failed request be sent
 * again for the same area and page. Each row starts playback on tap, and its add button forwards
 * the video's fields to AddMusicToList.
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.letv.android.client.music.AnDialog;
import com.letv.android.client.music.BaseActivity;
import com.letv.android.client.music.ObjectParcelable;
import com.letv.android.client.music.R;
import com.letv.android.client.music.event.InflateImageTask;
import com.letv.android.client.music.event.LetvTaskManager;
import com.letv.android.client.music.model.VideoInfo;
import com.letv.android.client.music.model.VideoItem;
import com.letv.android.client.music.util.ActionOne;
import com.letv.android.client.music.util.Constant;
import com.letv.android.client.music.util.LetvLog;
import com.letv.android.client.music.util.LetvTaskMark;

import java.util.ArrayList;

/**
 * 炫视频界面
 * 
 */
public class VideoActivity extends BaseActivity
{
	private ListView videoactivity_lstView;
	/**
	 * Page count shown in the navigator, from a ceiling division of the reply's total by 10.
	 */
	private int itotalPageNum;
	private TextView toptab_txtView_button1,toptab_txtView_button2,toptab_txtView_button3,toptab_txtView_search;
	private int itotalPageNumtemp;
	
	/**
	 * Area ids taken from Constant; one of them is passed with every request.
	 */
	private final int AREAID_CHINESE=Constant.AREAID_CHINESE;
	private final int AREAID_EUROPE=Constant.AREAID_EUROPE;
	private final int AREAID_KR_JP=Constant.AREAID_KR_JP;
	/**
	 * icurrentStartPage is a zero-based page index, so the request offset is icurrentStartPage*10.
	 * currentArea starts at the Chinese area, which matches the first tab highlighted in onCreate.
	 */
	private int icurrentStartPage=0,currentArea=AREAID_CHINESE;
	/**
	 * Tab clicks set currentEvent to CLICK_Type.
	 */
	private int currentEvent=0,CLICK_Type=0,CLICK_PRE=1,CLICK_NEXT=2,CLICK_TURN=3;

	/**
	 * 释放各个控件的引用
	 */
	@Override
	protected void release()
	{
		// The base release runs first, then this activity drops its own view references.
		super.release();
		videoactivity_lstView=null;
		toptab_txtView_button1=null;
		toptab_txtView_button2=null;
		toptab_txtView_button3=null;
		toptab_txtView_search=null;
	}

	/**
	 * 重载父类的onCreate()方法，进行初始化
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.videoactivity);
		setTabWidgetFocusAttr(VIDEO);						 // 标签按钮的样式设置
		videoactivity_lstView=(ListView)findViewById(R.id.videoactivity_lstView);
		toptab_txtView_button1=(TextView)findViewById(R.id.toptab_txtView_button1);
		toptab_txtView_button2=(TextView)findViewById(R.id.toptab_txtView_button2);
		toptab_txtView_button3=(TextView)findViewById(R.id.toptab_txtView_button3);
		toptab_txtView_search=(TextView)findViewById(R.id.toptab_txtView_search);
		// The activity itself is the listener; clickEvent matches these ids.
		toptab_txtView_button1.setOnClickListener(this);
		toptab_txtView_button2.setOnClickListener(this);
		toptab_txtView_button3.setOnClickListener(this);
		toptab_txtView_search.setOnClickListener(this);
		// Highlights the first tab to match the default currentArea before the first request.
		toptab_txtView_button1.setBackgroundResource(R.drawable.toptab_left_focus);
		showConnectionDialog(getString(R.string.conn_waitting));
		// First load is the default area at offset 0, behind the waiting dialog shown just above.
		LetvTaskManager.getInstance().dogetVideomessageTask(this,currentArea,0);
		
		ActionOne<Integer> callback=new ActionOne<Integer>()
		{
			@Override
			public void call(Integer pageIndex)
			{
				// Stores the page before requesting it, so a retry after an error asks for the
				// same page. Example: pageIndex 2 gives offset 20.
				icurrentStartPage=pageIndex;
				showConnectionDialog(getString(R.string.conn_waitting));
				LetvTaskManager.getInstance().dogetVideomessageTask(VideoActivity.this,currentArea,pageIndex*10);
				
			}
		};
		getPageNumberNavigator().setOnPageIndexChanged(callback);
		setHiddenPageNumberTouchView(videoactivity_lstView);
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		// Marks the VIDEO tab as focused again each time the screen comes back to the foreground.
		setTabWidgetFocus(VIDEO);
	}
	
	/**
	 * 更新UI
	 */
	@Override
	public void updateUIAction(Message msg) throws Exception
	{
		if(msg.what==LetvTaskMark.RESPONSE_ERROR)
		{
			// A failed request opens the SECONDDIALOG confirm dialog; dialogAction resends the
			// request when its positive button is pressed.
			setDialogValue(getString(R.string.dialog_title),getString(R.string.conn_filed),getString(R.string.reconnection),
					getString(R.string.cancel));
			showDialog(AnDialog.DIALOG_DETERMINE,AnDialog.SECONDDIALOG);
		}
		else
		{
			// The base class sees every non-error message first; only VIDEO_KEY is handled here.
			super.updateUIAction(msg);
			if(msg.what==LetvTaskMark.VIDEO_KEY)
			{
				VideoInfo videoinfo=(VideoInfo)msg.obj;
				ListViewAdapter adapter=new ListViewAdapter(VideoActivity.this,videoinfo.getvideoList());
				// Ceiling division by the page size of 10: total 25 gives 2+1 = 3 pages, total 20
				// gives 2, and total 0 gives 0.
				if(videoinfo.getTotal()%10==0)
					itotalPageNum=videoinfo.getTotal()/10;
				else
					itotalPageNum=videoinfo.getTotal()/10+1;
				
				getPageNumberNavigator().setPageCount(itotalPageNum);
				// Each reply replaces the adapter, so the list shows only the page just fetched.
				videoactivity_lstView.setAdapter(adapter);
			}
		}
	}

	/**
	 * 用于截获Dialog提示框事件
	 * 
	 * @param buttonType  按钮类型
	 * @param object Dialog事件下发的数值参数
	 */
	public void dialogAction(int buttonType,Object object)
	{
		// The retry dialog is handled entirely here and returns before the base dialogAction runs.
		if(andialog!=null&&andialog.getType()==AnDialog.DIALOG_DETERMINE)
		{
			if(andialog.getId()==AnDialog.SECONDDIALOG)
			{
				if(buttonType==DialogInterface.BUTTON_POSITIVE)
				{
					showConnectionDialog(getString(R.string.conn_waitting));
					// Resends with the stored area and page, e.g. page 4 of the current area at
					// offset 40.
					LetvTaskManager.getInstance().dogetVideomessageTask(VideoActivity.this,currentArea,icurrentStartPage*10);
					return;
				}
				else if(buttonType==DialogInterface.BUTTON_NEGATIVE)
				{
					return;
				}
			}
		}else if(andialog!=null&&andialog.getType()==AnDialog.DIALOG_MESSAGE){
			// Message dialogs end here without reaching the base handler.
			return;
		}
		super.dialogAction(buttonType,object);
		// Android dialog button constants are negative (positive is -1, negative is -2), so a
		// value of 0 or more is read as a page index. Example: buttonType 3 while on page 1
		// requests offset 30. Picking the current page sends nothing.
		if(buttonType>=0&&icurrentStartPage!=buttonType)
		{
			icurrentStartPage=buttonType;
			showConnectionDialog(getString(R.string.conn_waitting));
			LetvTaskManager.getInstance().dogetVideomessageTask(VideoActivity.this,currentArea,buttonType*10);
		}
	}
	
	/**
	 * 事件监听
	 * 
	 * @param v   对应的控件
	 */
	public void clickEvent(View v)
	{
		// The base handler runs first for every click; the branches below add only the tab and
		// search handling.
		super.clickEvent(v);
		int id=v.getId();
		// Each area tab follows the same steps: highlight only itself, show the waiting dialog,
		// request offset 0 for its area, then reset the stored area and page and move the
		// navigator back to the first page.
		if(id==R.id.toptab_txtView_button1)
		{
			showConnectionDialog(getString(R.string.conn_waitting));
			toptab_txtView_button1.setBackgroundResource(R.drawable.toptab_left_focus);
			toptab_txtView_button2.setBackgroundResource(R.drawable.toptab_center);
			toptab_txtView_button3.setBackgroundResource(R.drawable.toptab_right);
			LetvTaskManager.getInstance().dogetVideomessageTask(VideoActivity.this,AREAID_CHINESE,0);
			currentEvent=CLICK_Type;
			currentArea=AREAID_CHINESE;
			icurrentStartPage=0;
			getPageNumberNavigator().setPageIndex(0);
		}
		else if(id==R.id.toptab_txtView_button2)
		{
			toptab_txtView_button1.setBackgroundResource(R.drawable.toptab_left);
			toptab_txtView_button2.setBackgroundResource(R.drawable.toptab_center_focus);
			toptab_txtView_button3.setBackgroundResource(R.drawable.toptab_right);
			showConnectionDialog(getString(R.string.conn_waitting));
			LetvTaskManager.getInstance().dogetVideomessageTask(VideoActivity.this,AREAID_EUROPE,0);
			currentEvent=CLICK_Type;
			currentArea=AREAID_EUROPE;
			icurrentStartPage=0;
			getPageNumberNavigator().setPageIndex(0);
		}
		else if(id==R.id.toptab_txtView_button3)
		{
			toptab_txtView_button1.setBackgroundResource(R.drawable.toptab_left);
			toptab_txtView_button2.setBackgroundResource(R.drawable.toptab_center);
			toptab_txtView_button3.setBackgroundResource(R.drawable.toptab_right_focus);
			showConnectionDialog(getString(R.string.conn_waitting));
			LetvTaskManager.getInstance().dogetVideomessageTask(VideoActivity.this,AREAID_KR_JP,0);
			currentEvent=CLICK_Type;
			currentArea=AREAID_KR_JP;
			icurrentStartPage=0;
			getPageNumberNavigator().setPageIndex(0);
		}
		else if(id==R.id.toptab_txtView_search)
		{
			ObjectParcelable parcelable=new ObjectParcelable();
			// CURRENT_VALUE=VIDEO tells the search screen which tab it was opened from.
			parcelable.map.put(CURRENT_VALUE,VIDEO);
			startActivity(SearchActivity.class,parcelable);
		}
	}
	
	/**
	 * Adapter:视频活动界面的适配器
	 */
	class ListViewAdapter extends BaseAdapter
	{
		private LayoutInflater mInflater;
		/**
		 * The adapter keeps the list it is given; getCount calls size() on it, so it must not be
		 * null.
		 */
		private ArrayList<VideoItem> videoList_;
		
		public ListViewAdapter(Context context,ArrayList<VideoItem> videoList)
		{// 构造函数
			mInflater=LayoutInflater.from(context);
			videoList_=videoList;
		}

		public int getCount()
		{// 返回ListView的数量
			return videoList_.size();
		}

		@Override
		public Object getItem(int position)
		{
			// Rows read videoList_ directly in getView, so getItem and getItemId expose no item
			// data.
			return null;
		}

		@Override
		public long getItemId(int position)
		{
			return 0;
		}

		@Override
		public View getView(int position,View convertView,ViewGroup parent)
		{// 返回ListView的View；每次都重新生成，position为当前Item的位置
			LetvLog.d("Display",position+"  position");
			// convertView is ignored: every call inflates a new row and a new holder and stores
			// the holder as the row's tag.
			ViewHolder holder=new ViewHolder();
			convertView=mInflater.inflate(R.layout.listitem,null);
			holder.default_frame=(FrameLayout)convertView.findViewById(R.id.listitem_defaultimage);
			holder.default_progressbar=(ProgressBar)convertView.findViewById(R.id.default_progressbar);
			holder.default_image=(ImageView)convertView.findViewById(R.id.default_image);
			holder.listitem_txtViewName=(TextView)convertView.findViewById(R.id.listitem_txtViewName);
			holder.listitem_txtViewSinger=(TextView)convertView.findViewById(R.id.listitem_txtViewSinger);
			holder.listitem_txtViewNumber=(TextView)convertView.findViewById(R.id.listitem_txtViewNumber);
			holder.listitem_button=(LinearLayout)convertView.findViewById(R.id.listitem_imgView_button);
			// The add button's icon is the first child of its LinearLayout.
			holder.listitem_imgView = (ImageView)holder.listitem_button.getChildAt(0);
			convertView.setTag(holder);

			final VideoItem vi=videoList_.get(position);
			holder.listitem_txtViewName.setText(vi.getStrsong());
			holder.listitem_txtViewSinger.setText(vi.getStractor());
			holder.listitem_txtViewNumber.setText(getString(R.string.videoactivity_playcount1)+vi.getStrplaycount()+getString(R.string.videoactivity_playcount2));
			String downUrl = vi.getStricon();
			// A hit in the soft image cache is shown at once and the progress bar is hidden. On a
			// miss, dogetImageTask gets the url and the row's frame to load the icon in the
			// background.
			Bitmap bitmap = InflateImageTask.getCacheImage(downUrl, InflateImageTask.CACHE_TYPE_SOFT);
			holder.listitem_imgView.setImageResource(R.drawable.add);
				
			if(bitmap!=null){
				holder.default_image.setImageBitmap(bitmap);
				holder.default_progressbar.setVisibility(View.GONE);
			}else{
				LetvTaskManager.getInstance().dogetImageTask(VideoActivity.this,downUrl,holder.default_frame);
					
			}
			
			// listitem点击事件
			convertView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v)
				{
					// vi is final so that this click listener and the add button's listener keep
					// the item for this position.
					ViewPlay(vi);
				
				}
			});
			
			// 添加按钮的点击事件
			holder.listitem_button.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v)
				{
					//跳转到添加到列表中去
					Intent intent = new Intent(VideoActivity.this, AddMusicToList.class);
					// CURRENT_VALUE=VIDEO marks the source screen; the other extras copy the
					// VideoItem's fields one by one under fixed string keys.
					intent.putExtra(CURRENT_VALUE,VIDEO);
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
	 * 列表项控件的持有者
	 */
	public class ViewHolder
	{
		/**
		 * Groups one row's views; getView fills a new holder for each row it builds.
		 */
		public ImageView default_image,listitem_imgView;
		public ProgressBar default_progressbar;
		public FrameLayout default_frame;
		public TextView listitem_txtViewName,listitem_txtViewSinger,listitem_txtViewNumber;
		public LinearLayout listitem_button;
	}
	
}
