/*
 * Shows the play history stored through DBManager in the shared "othermore" layout, with the
 * record section visible. init creates the DBManager and binds the views. setAttribute wires the
 * clear button, which clickEvent handles, and adds the list built by getPlayRecordView. Tapping a
 * row opens a dialog that can play the record (through ViewPlay) or delete it. Each row's add icon
 * opens AddMusicToList with the record's fields as extras. rInfo is shared with the adapter and
 * the row click listener, so deletions refill that same list in place with updatePlayRecordData,
 * while onResume swaps in a new list and adapter.
 */
package com.letv.android.client.music.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.letv.android.client.music.BaseActivity;
import com.letv.android.client.music.ObjectParcelable;
import com.letv.android.client.music.R;
import com.letv.android.client.music.event.InflateImageTask;
import com.letv.android.client.music.event.LetvTaskManager;
import com.letv.android.client.music.model.PlayerInfo;
import com.letv.android.client.music.model.RecordInfo;
import com.letv.android.client.music.util.DBManager;
import com.letv.android.client.music.util.LetvLog;

import java.util.ArrayList;

/**
 *播放记录
 */

public class MoreRecord extends BaseActivity {

	private Button btnReturn=null;
	private TextView  txtSetTitle=null;
	private Button btnClear=null;
	private LinearLayout linearDown=null;
	private LinearLayout linearRecord=null;
	private LinearLayout linearOther=null;
	private TextView txtblank=null;
	private RecordAdapter recordAdapter=null;
	private ListView listPlayRecord=null;
	private DBManager dbManager=null;
	private String titleRecord=null;
	/**
	 * The record list shown on screen. The RecordAdapter holds this same object, and
	 * RecordListClickListener indexes into it, so positions line up as long as both refer to one
	 * list.
	 */
	private ArrayList<RecordInfo> rInfo=null;
	
	/**
	  * 回收
	  */
	@Override
	protected void release() {
        super.release();
        
		btnClear=null;
		btnReturn=null;
		txtblank=null;
		txtSetTitle=null;
		linearDown=null;
		linearOther=null;
		linearRecord=null;
		recordAdapter=null;
		listPlayRecord=null;
		dbManager=null;
		// rInfo is null only if release already ran, so the check avoids clearing it twice.
		if(rInfo!=null){
		rInfo.clear();
		rInfo=null;
		}
	}
	
	
	/**
	 * onCreate
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.othermore);
        setTabWidgetFocusAttr(MORE);
		init();
	}

	/**
	 * onResume
	 */
	@Override
	protected void onResume() {
		super.onResume();
		setTabWidgetFocus(MORE);
		// The adapter is non-null once init has built the list, so every resume, including the
		// first after onCreate, reloads the records from the database. The new list is then bound
		// through a fresh adapter.
		if(recordAdapter!=null)
		{
		rInfo=dbManager.getRcordInfo();
		recordAdapter =new RecordAdapter(this,rInfo);
		listPlayRecord.setAdapter(recordAdapter);
		}
	}

	/**
	 * onPause
	 */
	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * OnDestory
	 */
	@Override
	protected void onDestroy() {
		LetvLog.d("MoreRecord","onDestroy");
		super.onDestroy();
	}
    
	/**
	 * 初始化
	 */
	protected void init(){
		
		titleRecord=getString(R.string.MoreActivity_PlayList);

		// The application context is used, so the DBManager is not tied to this activity's
		// context.
		dbManager=new DBManager(getApplicationContext());
		
		linearDown=(LinearLayout)findViewById(R.id.linearDown);
		linearRecord=(LinearLayout)findViewById(R.id.linearRecord);
		btnReturn=(Button)findViewById(R.id.btnReturn);
		btnClear=(Button)findViewById(R.id.btnClear);
		txtSetTitle=(TextView)findViewById(R.id.txtSetTitle);
		txtblank=(TextView)findViewById(R.id.txtblank);
		linearOther=(LinearLayout)findViewById(R.id.linearOther);
		//key_back
		btnReturn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onKeyDown(KeyEvent.KEYCODE_BACK,null);
			}
		});
		setAttribute();
	}
	
	/**
	 * 界面属性
	 */
	protected void setAttribute()
	{
		// The activity itself is registered as the click listener; the btnClear case in clickEvent
		// handles it.
		btnClear.setOnClickListener(this);
		linearDown.setVisibility(View.GONE);
		// Unlike MoreInstall, this screen shows the record section, which holds the clear button.
		linearRecord.setVisibility(View.VISIBLE);
		txtblank.setVisibility(View.GONE);
		txtSetTitle.setText(titleRecord);
		linearOther.addView(getPlayRecordView());
	}
	
	/**
	 * 播放记录界面
	 */
	private LinearLayout getPlayRecordView()
	{
       LinearLayout linearViewPlayRecord =null;
		
		try {
			LinearLayout.LayoutParams linearViewPlayRecordParams =
					new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT,android.view.ViewGroup.LayoutParams.FILL_PARENT);
			//从另一个布局文件中导入布局
			linearViewPlayRecord = (LinearLayout) getLayoutInflater().inflate(R.layout.playrecord, null);
			linearViewPlayRecord.setLayoutParams(linearViewPlayRecordParams);

			listPlayRecord=(ListView)linearViewPlayRecord.findViewById(R.id.listPlayRecord);
			// An empty list is set first so that clearRecord has something to work on;
			// setPlayRecordData replaces it right away with the database result.
			rInfo = new ArrayList<RecordInfo>();
			setPlayRecordData();
			listPlayRecord.setOnItemClickListener(new RecordListClickListener());
		} catch (Exception e) {
			e.printStackTrace();
			LetvLog.d("MoreRecord", "playRecord Exception:"+e.toString());
		}
		return linearViewPlayRecord;
	}
	 
	   /**
	   * 清楚播放列表
	   */
		private void clearRecord() {
			// Clearing is skipped when the list is null or already empty.
			if (rInfo != null
					&& rInfo.size() != 0) {
				rInfo.clear();
			}
		}

		/**
		 * 设置播放列表
		 */
		private void setPlayRecordData() {
			clearRecord();
			rInfo = dbManager.getRcordInfo();
			// The adapter is created only on the first call. Later refreshes go through
			// updatePlayRecordData or onResume instead.
			if (recordAdapter == null) {
				recordAdapter = new RecordAdapter(MoreRecord.this, rInfo);
				listPlayRecord.setAdapter(recordAdapter);
			}
		}

		/**
		 * 更新播放记录
		 */
		private void updatePlayRecordData() {
			clearRecord();
			// The same list object is refilled rather than replaced, because the adapter and the
			// click listener keep references to it. notifyDataSetChanged then redraws the rows
			// from the new contents.
			rInfo.addAll(dbManager.getRcordInfo());
			if (recordAdapter != null) {
				recordAdapter.notifyDataSetChanged();
			}
		}
		
		/**
		 * 播放视频
		 */
		public void ViewPlay(RecordInfo vi)
		{
			PlayerInfo playInfo=new PlayerInfo();
			PlayerInfo.PlayerItem playItem = playInfo.getPlayerItem();
		    playItem.setVideoid(vi.getId());
			playItem.setStricon(vi.getImgurl());
			playItem.setVideosinger(vi.getName());
			playItem.setStractorid(vi.getRecord_actorid());
			playItem.setStrStory(vi.getStory());
			playItem.setVideotitle(vi.getSongtitle());
			playItem.setStrdetail(vi.getRecord_intro());
			playItem.setStrplayurl(vi.getLpurl());
			playItem.setStrdownloadurl(vi.getRecord_downurl());
			playItem.setStrsize(vi.getRecord_size());
			// A cached cover image becomes the player's loading image; without one, the item is
			// left without it.
			Bitmap bitmap = InflateImageTask.getCacheImage(vi.getImgurl(),InflateImageTask.CACHE_TYPE_SOFT);
			if(bitmap != null){
				playItem.setLoading_image(bitmap);
			}

			ObjectParcelable parcelable = new ObjectParcelable();
			playInfo.addItem(playItem);
			// The player data is handed over through a static field on VideoPlayerActivity, not
			// inside the parcelable, which is created empty.
			VideoPlayerActivity.playerInfo = playInfo;
			startActivity(VideoPlayerActivity.class, parcelable);
		}
	 
	   
	    /**
		  * showDialog
		  */
		  public void showDialog(String title,final RecordInfo record)
		  {
			  new AlertDialog.Builder(this)
				.setTitle(title)
				.setIcon(R.drawable.dialog_icon)
				.setMessage(record.getSongtitle())
				.setPositiveButton (getString(R.string.MoreActivity_Play), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						ViewPlay(record);
					}
				})
				.setNeutralButton(getString(R.string.MoreActivity_Del), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						// The record is deleted by id and the list is refilled in place, so the
						// row disappears without recreating the adapter.
						dbManager.delRecordData(record.getId());
						updatePlayRecordData();
					}
				})
				.setNegativeButton(getString(R.string.cancel), null )
				.show();

			  
		  }
	   
	   /**
		   *播放列表内部adapter
		   */
		private class  RecordAdapter extends BaseAdapter{

			private ArrayList<RecordInfo> recordlist;

			private LayoutInflater mInflater= null;

			public RecordAdapter(Context context,ArrayList<RecordInfo> recordlist){
				this.recordlist=recordlist;
				mInflater = (LayoutInflater)context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			}
			@Override
			public int getCount() {
				return recordlist.size();
			}

			@Override
			public Object getItem(int position) {
				return recordlist.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}
			
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				//下载项子界面内部类
				class DownLoadHolder {
					FrameLayout default_frame;
					ProgressBar default_progressbar;
					ImageView default_image;
					TextView txtSonger;
					TextView txtSongName;
					View add_image;
				}
				// A new row is inflated for each position. The holder is stored as the view's tag,
				// but convertView is not read back.
				View view = mInflater.inflate(R.layout.item_playchild,null);
				DownLoadHolder holder = new DownLoadHolder();
				holder.default_frame=(FrameLayout)view.findViewById(R.id.listitem_defaultimage);
				holder.default_progressbar=(ProgressBar)view.findViewById(R.id.default_progressbar);
				holder.default_image=(ImageView)view.findViewById(R.id.default_image);
				holder.txtSonger = (TextView)view.findViewById(R.id.txtSonger);
				holder.txtSongName = (TextView)view.findViewById(R.id.txtSongName);
				holder.add_image = (View)view.findViewById(R.id.itemplaychild_imgView_add);
				view.setTag(holder);
				
				String strImgURL = recordlist.get(position).getImgurl();
				Bitmap bitmap = InflateImageTask.getCacheImage(strImgURL,InflateImageTask.CACHE_TYPE_SOFT);
				if(bitmap != null){
					holder.default_image.setImageBitmap(bitmap);
					holder.default_progressbar.setVisibility(View.GONE);
				}
				else{
					// Without a cached bitmap, the image frame is passed to an asynchronous image
					// task, and the spinner stays visible here.
					LetvTaskManager.getInstance().dogetImageTask(MoreRecord.this, recordlist.get(position).getImgurl(),holder.default_frame);
				}
				// The record is captured as final so that the add icon's listener sends this row's
				// fields.
				final RecordInfo rif = recordlist.get(position);
				holder.txtSonger.setText(recordlist.get(position).getName());
				holder.txtSongName.setText(recordlist.get(position).getSongtitle());
				holder.add_image.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v)
					{
						Intent intent = new Intent(MoreRecord.this,AddMusicToList.class);
						// The extras mirror the fields that ViewPlay copies into PlayerItem,
						// tagged with VIDEO under CURRENT_VALUE.
						intent.putExtra(CURRENT_VALUE, VIDEO);
						intent.putExtra("videoid", rif.getId());
						intent.putExtra("title", rif.getSongtitle());
						intent.putExtra("actor", rif.getName());
						intent.putExtra("actorid", rif.getRecord_actorid());
						intent.putExtra("iconurl", rif.getImgurl());
						intent.putExtra("vdetail", rif.getRecord_intro());
						intent.putExtra("story", rif.getStory());
						intent.putExtra("playurl", rif.getLpurl());
						intent.putExtra("downurl", rif.getRecord_downurl());
						intent.putExtra("size", rif.getRecord_size());
						startActivity(intent);
					}
				});
				return view;
			}
			
		}
		
		/**
		  * 播放记录列表点击事件
		  */
	    private class RecordListClickListener implements AdapterView.OnItemClickListener
	    {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// The position is read from rInfo, which is the adapter's own list, so it matches
				// the tapped row.
				RecordInfo recordInfo = rInfo.get(position);
				showDialog(getString(R.string.MoreActivity_PlayRecord),recordInfo);
			}
	    }
		
	@Override
	public void updateUIAction(Message msg) throws Exception {
		super.updateUIAction(msg);
	}
		
	@Override
	public void dialogAction(int buttonType, Object object) {
		super.dialogAction(buttonType, object);
	}
	
	   /**
		 * 单击事件
		 */
	@Override
	public void clickEvent(View view) {
		switch (view.getId()) {
		//清除所有播放记录
		case R.id.btnClear:
			// A result of 0 is treated as having no records: only an informational message is
			// shown, and no confirmation dialog.
			if(dbManager.isRecordBlank()==0)
			{
				showMessageDialog(getString(R.string.MoreActivity_PlayBlank));
			}
			else
			{
				delDilogShow(getString(R.string.MoreActivity_QingBlank));
			}
			break;

		default:
			break;
		}
		// The base class's clickEvent runs after the switch for every view id, including btnClear.
		super.clickEvent(view);
	}
	
	   /**
		   * 清空提示框
		   */
	  private void delDilogShow(String message){
		new AlertDialog.Builder(this)
		.setTitle(getString(R.string.MoreActivity_Hint))
		.setIcon(R.drawable.dialog_icon)
		.setMessage(message)
		.setPositiveButton (getString(R.string.sure), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
			// Confirming deletes every stored record, then refills the shared list from the
			// database, which leaves the list empty.
			dbManager.delRecordAllData();
			updatePlayRecordData();
			}
		})
		.setNegativeButton(getString(R.string.cancel), null )
		.show();			
	  }
}
