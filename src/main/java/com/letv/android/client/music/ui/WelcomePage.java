/*
 * Splash screen that animates a background image, checks the network and whether an update exists,
 * then moves to RecommandActivity once every gate is open. Each boolean gate is cleared while a
 * check or dialog is pending and set again when it resolves, and goToMain tests all of them
 * together. The 3-second IN_THREAD_GOTOMAIN message, the server replies and each dialog button
 * call goToMain, so the last gate to open starts the exit. startApp plays an exit animation and
 * posts WEL_IMAGE_DISAPPEAR, whose handling launches the next screen and finishes this one. Back
 * or Home skips straight to startApp.
 */
package com.letv.android.client.music.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.Toast;

import com.letv.android.client.music.AnDialog;
import com.letv.android.client.music.BaseActivity;
import com.letv.android.client.music.R;
import com.letv.android.client.music.event.InstallApkTask;
import com.letv.android.client.music.event.LetvTaskManager;
import com.letv.android.client.music.model.CheckUpdateInfo;
import com.letv.android.client.music.util.DownloadFactory;
import com.letv.android.client.music.util.LetvLog;
import com.letv.android.client.music.util.LetvTaskMark;
import com.letv.android.client.music.util.SysUtil;

/**
 * 
 * 欢迎界面
 * 
 */
public class WelcomePage extends BaseActivity implements MediaPlayer.OnCompletionListener,MediaPlayer.OnErrorListener
{
	private SurfaceView sv;
	private SurfaceHolder holder;
	private MediaPlayer mp;
	private ThreadHandler tHandler;
	/**
	 * Set to false by startApp, after which goToMain and the error path no longer start the exit
	 * again.
	 */
	private boolean whileInThisActivity=true; // 是否在当前Activity
	/**
	 * Set by onCompletion or by the timed IN_THREAD_GOTOMAIN message.
	 */
	private boolean statePlayerDone=false; // 动画是否播放完成
	/**
	 * False only while the version-check request is in flight.
	 */
	private boolean stateSendUpdateDown=true; // 是否完成版本检测
	private boolean stateNowebDialog=true; // 无网络对话框是否已处理
	private boolean stateUpdateDialog=true; // 升级版本提醒对话框是否已处理
	private boolean state3GDialog=true; // 3G网络对话框是否已处理
	/**
	 * Kept between the update reply and the button press in the update dialog.
	 */
	private String apkurl;
	private final int IN_THREAD_GOTOMAIN=10001;
	private final int WEL_IMAGE_DISAPPEAR=10002;
	/**
	 * Held false for 3 seconds after a player error, which delays goToMain.
	 */
	private boolean onErrorShowBackEnd=true;
	private int[] animArray=new int[] { R.raw.welcome1,R.raw.welcome2 };
	private ImageView imageView;
	private int retryTimes=0;
	
	@Override
    protected void release()
	{
	    super.release();
		sv=null;
		holder=null;
		mp=null;
		tHandler=null;
    }
	
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome_page);
		imageView=(ImageView)findViewById(R.id.imgView_back);
		Animation anim=AnimationUtils.loadAnimation(this,R.anim.push_in);
		imageView.startAnimation(anim);
		
		// Timer gate: when IN_THREAD_GOTOMAIN reaches updateUIAction it marks the player gate done
		// and tries goToMain.
		sendMessage(IN_THREAD_GOTOMAIN,3000);
		chackNetAndUpdate();
	}

	private void startAnim(int anim)
	{
		// Any previous player is released before a new one is created. Errors in setDataSource or
		// prepare are only printed, and start is still called.
		realseMedia();
		mp=new MediaPlayer();
		mp.setOnCompletionListener(this);
		mp.setOnErrorListener(this);
		if(mp!=null){
			mp.setScreenOnWhilePlaying(true);
			try
			{
				AssetFileDescriptor afd=getResources().openRawResourceFd(anim);
				mp.setDataSource(afd.getFileDescriptor(),afd.getStartOffset(),afd.getLength());
			}catch(Exception e){
				e.printStackTrace();
			}
			mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mp.setDisplay(holder);
			try
			{
				mp.prepare();
			}catch(Exception e){
				e.printStackTrace();
			}
			mp.start();
			// Closes the player gate until onCompletion fires.
			statePlayerDone=false;
		}
	}
	
	private void goToMain()
	{
		// All seven flags must be true. For example, with the update dialog still open
		// (stateUpdateDialog false), the timer's call does nothing, and the dialog button's later
		// call starts the app.
		if(whileInThisActivity&&statePlayerDone&&stateSendUpdateDown&&stateNowebDialog
				&&stateUpdateDialog&&state3GDialog&&onErrorShowBackEnd)
		{
			startApp();
		}
	}
	
	/**
	 * 开启主界面
	 */
	private void startApp()
	{
		// Cleared first so that later goToMain calls fail their check and the exit runs only once
		// through that path.
		whileInThisActivity=false;
		Animation anim=AnimationUtils.loadAnimation(this,R.anim.push_out);
		imageView.startAnimation(anim);
		// The 1000 ms delay leaves time for the push_out animation before the next screen opens.
		sendMessage(WEL_IMAGE_DISAPPEAR,1000);
	}

	/**
	 * 检测网络连接，更新
	 */
	public void chackNetAndUpdate()
	{
		// With no network, only the no-network dialog is shown and its gate stays closed until a
		// button is pressed.
		if(!SysUtil.isNetworkAvailable(this))
		{// 检测网络连接
			stateNowebDialog=false;
			setDialogValue(getString(R.string.welcomeActivity_pleaseCheckNet),getString(R.string.welcomeActivity_close),getString(R.string.welcomeActivity_openButton),getString(R.string.welcomeActivity_closeButton));
			showDialog(AnDialog.DIALOG_DETERMINE,AnDialog.ONEDIALOG);
		}
		else
		{
			LetvTaskManager.getInstance().dosendClientmessageTask(this);
			// The update check runs at most once a day. The 3G tip appears only when no check is
			// sent, the connection is not WiFi, and the stored needtip flag is still true.
			if(checkNewVersion())
			{
				stateSendUpdateDown=false;
				LetvTaskManager.getInstance().docheckVersonUpdateTask(this); // 检测升级版本
			}
			else
			{
				SharedPreferences preferences=getSharedPreferences("sysParameter",Activity.MODE_PRIVATE);
				boolean needTip=preferences.getBoolean("needtip",true);
				if(!SysUtil.getAccessType(this).equals(SysUtil.WIFI)&&needTip)
				{
					setDialogValue(getString(R.string.tipme),getString(R.string.welcomeActivity_is3g),getString(R.string.sure),getString(R.string.welcomeActivity_notipme));
					showDialog(AnDialog.DIALOG_DETERMINE,AnDialog.THREEDIALOG);
					state3GDialog=false;
				}
			}
		}
	}

	/**
	 * 当动画完成时
	 */
	@Override
	public void onCompletion(MediaPlayer mediaPlayer)
	{
		// Releasing first and then opening the player gate lets goToMain continue.
		realseMedia();
		statePlayerDone=true;
		goToMain();
	}
	
	private void realseMedia(){
		// stop is called only while playing; reset and release always run, and nulling mp makes a
		// second call do nothing.
		if(mp!=null)
		{
			if(mp.isPlaying())
			{
				mp.stop();
			}
			mp.reset();
			mp.release();
			mp=null;
		}
	}

	/**
	 * 重写onPause
	 */
	protected void onPause()
	{
		super.onPause();
	}

	/**
	 * 监听Android自带的返回键、Home键
	 */
	@Override
	public boolean onKeyDown(int keyCode,final KeyEvent event)
	{
		boolean flage=false;
		// Back and Home are both consumed: the first press releases the player and starts the
		// exit, and later presses are swallowed.
		if(keyCode==KeyEvent.KEYCODE_BACK||keyCode==KeyEvent.KEYCODE_HOME)
		{
			realseMedia();
			if(!whileInThisActivity)
			{
				flage=true;
			}
			else
			{
				startApp();
				flage=true;
			}
		}
		else
		{
			flage=super.onKeyDown(keyCode,event);
		}
		return flage;
	}

	@Override
	public boolean onError(MediaPlayer mediaPlayer,int what,int extra)
	{
		LetvLog.e("LHY","MediaPlayer_onError="+what);
		// With retryTimes at 0 the else branch runs. It closes the error gate, reopens it 3
		// seconds later on a background thread, and then posts IN_THREAD_GOTOMAIN to tHandler if
		// it is set. It also hides the surface and marks playback done through onCompletion.
		// Returning true tells MediaPlayer the error was handled.
		if(retryTimes>0){
			startAnim(animArray[1]);
			retryTimes++;
		}else{
			onErrorShowBackEnd=false;
			new Thread(){
				public void run(){
					try
					{
						sleep(3000);
					}catch(InterruptedException e){
						e.printStackTrace();
					}
					onErrorShowBackEnd=true;
					if(tHandler!=null)
					tHandler.sendEmptyMessage(IN_THREAD_GOTOMAIN);
				}
			}.start();
			sv.setVisibility(View.GONE);
			onCompletion(mediaPlayer);
			mediaPlayer.setOnCompletionListener(null);
			realseMedia();
			return true;
		}
		return false;
	}

	/**
	 * 更新UI
	 */
	@SuppressWarnings("deprecation")
	public void updateUIAction(Message msg) throws Exception
	{
		if(msg.what==LetvTaskMark.RESPONSE_ERROR)
		{// 联网出错
			// On a network error the app starts directly while still on this screen, without
			// checking the other gates.
			LetvLog.e("LHY","WelcomePage_updateUIAction_Error_Dialog = "+msg.obj);
			// 联网出错时，进入主界面
			if(whileInThisActivity)
			{
				startApp();
			}
		}
		else
		{
			super.updateUIAction(msg);
			if(msg.what==LetvTaskMark.CHECKUPDATE_KEY)
			{// 检测成功时的数据处理
				stateSendUpdateDown=true; // 版本检测已完成
				CheckUpdateInfo cui=(CheckUpdateInfo)msg.obj; // CheckUpdateInfo 通知数据结构
				String version=cui.getVersion(); // 封装命名中的  版本号：
				apkurl=cui.getApkurl(); // 服务器提供的  下载地址：
				// The server version must parse as an int; a NumberFormatException leaves this
				// method, which declares Exception. Example: server "12" against local 11 opens
				// the dialog.
				if(Integer.parseInt(version)>SysUtil.getVersionCode(this))
				{ // SysUtil.getVersionCode()取出本地的版本号
					// With no download url, there is nothing to offer, so the app continues
					// without the dialog.
					if(apkurl==null||apkurl.trim().length()==0)
					{
						LetvLog.e("LHY","apkurl == null or ''");
						goToMain();
						return;
					}
					setDialogValue(getString(R.string.welcomeActivity_newVersion),getString(R.string.welcomeActivity_updatewhen),
							getString(R.string.welcomeActivity_update),getString(R.string.welcomeActivity_nextDownload));
					showDialog(AnDialog.DIALOG_DETERMINE,AnDialog.SECONDDIALOG);
					// Stays closed until a button in the update dialog is pressed.
					stateUpdateDialog=false;
				}
				else
				{
					goToMain();
				}
			}
			else if(msg.what==LetvTaskMark.SENDMESSAGE_KEY)
			{// 检测网络失败时的数据处理
				goToMain();
			}
			else if(msg.what==IN_THREAD_GOTOMAIN){
				statePlayerDone=true;
				goToMain();
			}
			else if(msg.what==WEL_IMAGE_DISAPPEAR){
				// Final step of startApp: hide the image, open the main screen, then finish this
				// one so it leaves the back stack.
				imageView.setVisibility(View.GONE);
				Intent intent=new Intent(this,RecommandActivity.class);
				startActivity(intent);
				overridePendingTransition(this);
				finish();
			}
		}
	}

	/**
	 * 当弹出框消息
	 */
	@Override
	public void dialogAction(int buttonType,Object objects)
	{
		// The base handler runs first; the branches below then open the matching gate by dialog
		// id.
		super.dialogAction(buttonType,objects);
		
		if(andialog!=null&&andialog.getType()==AnDialog.DIALOG_DETERMINE)
		{
			if(andialog.getId()==AnDialog.ONEDIALOG)
			{
				if(buttonType==DialogInterface.BUTTON_POSITIVE)
				{
					stateNowebDialog=true;
					goToMain();
				}
				else if(buttonType==DialogInterface.BUTTON_NEGATIVE)
				{
					stateNowebDialog=true;
					// Declining in the no-network dialog closes the splash instead of continuing.
					this.finish();
				}
			}
			else if(andialog.getId()==AnDialog.SECONDDIALOG)
			{
				if(buttonType==DialogInterface.BUTTON_POSITIVE)
				{ // 监听下载按钮
					stateUpdateDialog=true;
					if(apkurl==null||apkurl.trim().length()==0)
					{ // 版本下载地址：
						goToMain();
						return;
					}
					else
					{
						InstallApkTask installApk=new InstallApkTask(getApplicationContext(),apkurl,this.getString(R.string.welcomeActivity_newMusic));
						// 对下载任务的判断
						if(DownloadFactory.installAdd.size()>0)
						{
							Toast.makeText(this,this.getString(R.string.MoreActivity_Wait),Toast.LENGTH_SHORT).show();
						}
						else
						{
							DownloadFactory.installAdd.add(installApk);
							installApk.execute(); // 往下载队列中添加下载任务
						}
						goToMain();
					}
				}
				else if(buttonType==DialogInterface.BUTTON_NEGATIVE)
				{
					stateUpdateDialog=true;
					goToMain();
				}
			}
			else if(andialog.getId()==AnDialog.THREEDIALOG)
			{
				if(buttonType==DialogInterface.BUTTON_POSITIVE)
				{
					state3GDialog=true;
					goToMain();
				}
				else if(buttonType==DialogInterface.BUTTON_NEGATIVE)
				{
					// 重新配置sp的值
					state3GDialog=true;
					SharedPreferences preferences=getSharedPreferences("sysParameter",Activity.MODE_PRIVATE);
					preferences.getBoolean("needtip",true);
					SharedPreferences.Editor editor=preferences.edit();
					// Stores needtip=false so later launches skip the 3G tip.
					editor.putBoolean("needtip",false);
					editor.commit();// 一定要提交
					goToMain();
				}
			}
		}
	}

	/**
	 * 检测是否该提示更新了
	 */
	private boolean checkNewVersion()
	{
		SharedPreferences preferences=getSharedPreferences("sysParameter",Activity.MODE_PRIVATE); 
		long lastUpdateVersionTime=preferences.getLong("lastUpdateVersionTime",0);  // 最后更新版本时间
		// 1*24*3600*1000 = 86,400,000 ms, one day, which fits in an int. A stored 0 (never
		// checked) always passes. The time is saved before the request is sent, so a failed check
		// still waits a day before the next one.
		if(lastUpdateVersionTime+1*24*3600*1000<System.currentTimeMillis())
		{
			// 重置最后更新时间
			SharedPreferences.Editor editor=preferences.edit();
			editor.putLong("lastUpdateVersionTime",System.currentTimeMillis());
			editor.commit();
			return true;
		}
		else
		{
			return false;
		}
	}

	/**
	 * 已销毁
	 */
	@Override
	protected void onDestroy()
	{
		// The player is released before the base teardown.
		realseMedia();
		super.onDestroy();
	}
	
	/**
	 * Handles only IN_THREAD_GOTOMAIN by calling goToMain; other messages are ignored.
	 */
	class ThreadHandler extends Handler
	{

		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			switch(msg.what)
			{
				case IN_THREAD_GOTOMAIN:
					goToMain();
					break;
				default:
					break;
			}
		}
		
	}
	
}
