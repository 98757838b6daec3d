/*
 * Shows a list of recommended apps inside the shared "othermore" layout, fetching the list over
 * the network and letting the user install entries one at a time. onCreate sets the layout and
 * calls init, which binds the views and the back button. setAttribute then hides the download and
 * record sections and adds the list view built by getJingPinView. That method shows a waiting
 * dialog and starts the fetch through LetvTaskManager. The result arrives in updateUIAction under
 * JINGPINVIEW_KEY and is bound to the list through JingPinAdapter, whose install buttons start an
 * InstallApkTask only while DownloadFactory.installAdd is empty.
 */
package com.letv.android.client.music.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.letv.android.client.music.BaseActivity;
import com.letv.android.client.music.R;
import com.letv.android.client.music.event.InflateImageTask;
import com.letv.android.client.music.event.InstallApkTask;
import com.letv.android.client.music.event.LetvTaskManager;
import com.letv.android.client.music.model.JingPinInfo;
import com.letv.android.client.music.model.JingPinInfo.JingPinItem;
import com.letv.android.client.music.util.DownloadFactory;
import com.letv.android.client.music.util.LetvLog;
import com.letv.android.client.music.util.LetvTaskMark;

import java.util.ArrayList;

/**
 *  其他板块精品软件
 */

public class MoreInstall extends BaseActivity{

   private Button btnReturn=null;
   private TextView  txtSetTitle=null;
   private LinearLayout linearOther=null;
   private LinearLayout linearDown=null;
   private LinearLayout linearRecord=null;
   private TextView txtblank=null;
   private ListView listViewEditList=null;
   private String titleInsatll=null;
   /**
    * Items from the last successful fetch; stays null until updateUIAction receives the
    * JINGPINVIEW_KEY message.
    */
   private ArrayList<JingPinItem> jpItem=null;
   
   
	/**
	  * 回收
	  */
	@Override
	protected void release() {
        super.release();
        
        btnReturn=null;
        txtblank=null;
        txtSetTitle=null;
        linearDown=null;
        linearOther=null;
        linearRecord=null;
        listViewEditList=null;
        // jpItem is still null if the activity is released before the fetch result arrives, so it
        // is checked before clearing.
        if(jpItem!=null){
        jpItem.clear();
        jpItem=null;
        }
	}
	
	
   /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.othermore);
        setTabWidgetFocusAttr(MORE);
           
        // init looks up views in the othermore layout, so it has to run after setContentView.
        init();
    }

    /**
	 * onResume
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Marks the MORE tab again each time the activity returns to the foreground, not only at
		// creation.
		setTabWidgetFocus(MORE);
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
		LetvLog.d("MoreInstall","onDestroy");
		super.onDestroy();
	}
    
	/**
	 * 初始化
	 */
	protected void init(){
		
		titleInsatll=getString(R.string.MoreActivity_JingpinSoft);
		linearDown=(LinearLayout)findViewById(R.id.linearDown);
		linearRecord=(LinearLayout)findViewById(R.id.linearRecord);
		btnReturn=(Button)findViewById(R.id.btnReturn);
		txtSetTitle=(TextView)findViewById(R.id.txtSetTitle);
		txtblank=(TextView)findViewById(R.id.txtblank);
		linearOther=(LinearLayout)findViewById(R.id.linearOther);
		//key_back
		btnReturn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The back button reuses the back-key path and passes a null KeyEvent, so only the
				// key code reaches the handler.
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
		linearDown.setVisibility(View.GONE);
		linearRecord.setVisibility(View.GONE);
		txtblank.setVisibility(View.INVISIBLE);
		txtSetTitle.setText(titleInsatll);
		// Building this view also shows the waiting dialog and starts the network request, so the
		// request is sent once per init.
		linearOther.addView(getJingPinView());
	}
   
    /**
   	 * 精品软件界面
   	 */
	private LinearLayout getJingPinView() {
		LinearLayout linearViewJingPin = null;
           // 界面属性
		try {
			LinearLayout.LayoutParams linearViewJingPinParams = new LinearLayout.LayoutParams(
					android.view.ViewGroup.LayoutParams.FILL_PARENT,
					android.view.ViewGroup.LayoutParams.FILL_PARENT);
			//从另一个布局文件中导入布局
			linearViewJingPin = (LinearLayout) LayoutInflater.from(this)
					.inflate(R.layout.jingpinlist, null);
			linearViewJingPin.setLayoutParams(linearViewJingPinParams);
			// The list is kept in a field because its adapter is attached later, in
			// updateUIAction, when the fetch result arrives.
			listViewEditList = (ListView) linearViewJingPin.findViewById(R.id.listViewEditList);
			// The dialog is shown before the request starts; the response is delivered through
			// updateUIAction.
			showConnectionDialog(getString(R.string.conn_waitting));
			LetvTaskManager.getInstance().dogetJingPinmessageTask(this);
		} catch (Exception e) {
			// On any exception the error is logged and whatever was built so far is returned,
			// which may be null.
			e.printStackTrace();
			LetvLog.d("MoreInstall", "jingpinSoft Exception:"+e.toString());
		}
		return linearViewJingPin;
	}
	
	  /**
	 * 界面更新
	 */
	@Override
	public void updateUIAction(Message msg) throws Exception{
		super.updateUIAction(msg);
		// 精品软件信息请求成功
		if (LetvTaskMark.JINGPINVIEW_KEY == msg.what) 
		{
			JingPinInfo jingPinInfo = (JingPinInfo)msg.obj;
			jpItem=jingPinInfo.getvideoList();
			JingPinAdapter adapter=new JingPinAdapter(this,jingPinInfo.getvideoList());
			LetvLog.d("MoreInstall", "listViewEditList"+listViewEditList);
			// The list is null if getJingPinView failed before finding it, and then the adapter is
			// not attached.
			if(listViewEditList!=null)
			listViewEditList.setAdapter(adapter);
		}
	}

	@Override
	public void dialogAction(int buttonType, Object object) {
		super.dialogAction(buttonType, object);
	}
    
	/**
	 * 精品软件listadapter内部类
	 */
	private class JingPinAdapter extends BaseAdapter {

		private ArrayList<JingPinItem> jingPinList;

		private Context context = null;

		public JingPinAdapter(Context context,
				ArrayList<JingPinItem> jingPinList) {
			this.jingPinList = jingPinList;
			this.context = context;
		}

		@Override
		public int getCount() {
			return jingPinList.size();
		}

		@Override
		public Object getItem(int position) {
			return jingPinList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh row is inflated for every position; convertView is not reused.
			View view = LayoutInflater.from(context).inflate(
					R.layout.jinpinlistchild, null);
			FrameLayout default_frame = (FrameLayout) view.findViewById(R.id.listitem_defaultimage);
			final ProgressBar default_progressbar=(ProgressBar)view.findViewById(R.id.default_progressbar);
			final ImageView default_image=(ImageView)view.findViewById(R.id.default_image);
			TextView txtTitle = (TextView) view
					.findViewById(R.id.jinpinlistchild_title);
			TextView txtSlogan = (TextView) view
					.findViewById(R.id.jinpinlistchild_slogan);
			TextView txtIntro = (TextView) view
					.findViewById(R.id.jinpinlistchild_intro);
			Button btnInstall = (Button) view
					.findViewById(R.id.jinpinlistchild_button);
			default_image.setTag("jp");
			default_image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			
			default_image.setBackgroundResource(R.drawable.jingpin_logo_back);
			default_frame.setBackgroundResource(R.drawable.jingpin_logo_back);
			// The item is final so that the install click listener can capture it.
			final JingPinItem jingpinItem = jingPinList.get(position);

			txtTitle.setText(jingpinItem.getStrName());
			txtSlogan.setText(jingpinItem.getSlogan());
			txtIntro.setText(jingpinItem.getIntro());


			btnInstall.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					InstallApkTask installApk = new InstallApkTask(getApplicationContext(), 
                            jingpinItem.getStrAppUrl(), jingpinItem.getStrName());
                    // installAdd works as a single-slot gate. If the first tap is on A, the size
                    // is 0, so A is added and executed. If B is then tapped while A is still in
                    // the list, the size is 1, so only the wait toast is shown.
                    if(DownloadFactory.installAdd.size()>0)
                    {
                    	Toast.makeText(MoreInstall.this,getString(R.string.MoreActivity_Wait), Toast.LENGTH_SHORT).show();
                    }
                    else
                    {
                    	DownloadFactory.installAdd.add(installApk);
                    	installApk.execute();
                    }

					// The URL is logged on both branches, including when the install was refused.
					LetvLog.d("MoreInstall", jingpinItem.getStrAppUrl());

				}
			});
			// A cached icon is shown at once and the spinner is hidden. Otherwise the frame is
			// handed to an image task, and the spinner stays visible here.
			Bitmap bitmap = InflateImageTask.getCacheImage(jingpinItem.getStrIconUrl(),InflateImageTask.CACHE_TYPE_SOFT);
			if(bitmap != null){
				default_image.setImageBitmap(bitmap);
				default_progressbar.setVisibility(View.GONE);
			}
			else{
				LetvTaskManager.getInstance().dogetImageTask(MoreInstall.this, jingpinItem.getStrIconUrl(),default_frame);
			}

			return view;
		}

	}
}
