/*
 * Shows the screen reached when a video finishes: the details of the last-played item, a list of
 * related videos fetched in the background, and actions to download, share to Weibo, add to a
 * playlist or replay. onCreate first copies the item from the static
 * VideoPlayerActivity.playerInfo into fields, then binds the views, then queues the fetch. Fetch
 * results, errors and Weibo task results all return through updateUIAction. View clicks are
 * handled in clickEvent, and dialog buttons in dialogAction, which also starts the Weibo password
 * login and the SMS registration request. Replaying or picking a related row writes a new one-item
 * PlayerInfo into that same static field before the player is started.
 */
package com.letv.android.client.music.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import weibo4andriod.Configuration;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.letv.android.client.music.AnDialog;
import com.letv.android.client.music.BaseActivity;
import com.letv.android.client.music.ObjectParcelable;
import com.letv.android.client.music.R;
import com.letv.android.client.music.event.InflateImageTask;
import com.letv.android.client.music.event.LetvTaskManager;
import com.letv.android.client.music.model.DownLoadInfo;
import com.letv.android.client.music.model.PerformerChildInfo;
import com.letv.android.client.music.model.PlayerInfo;
import com.letv.android.client.music.parser.DataBaseParser;
import com.letv.android.client.music.ui.weibo.WeiboShare;
import com.letv.android.client.music.util.DownloadFactory;
import com.letv.android.client.music.util.DownloadInfoUtil;
import com.letv.android.client.music.util.LetvLog;
import com.letv.android.client.music.util.LetvTaskMark;
import com.letv.android.client.music.util.SysUtil;
import com.weibo.net.DialogError;
import com.weibo.net.Weibo;
import com.weibo.net.WeiboDialogListener;
import com.weibo.net.WeiboException;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

/**
 * The fields from videoid through stricon hold the played item's data. getIntentData fills them
 * once, and every action then reuses them unchanged. loading_image is the item's cover bitmap, and
 * it also becomes the JPEG attached to Weibo shares.
 */
public class PlayerFinishPage extends BaseActivity{
	private TextView player_finish_page_txt_title;
	private TextView player_finish_page_txt_actor;
	private FrameLayout default_frame;
	private ProgressBar default_progressbar;
	private ImageView default_image;
	private TextView player_finish_page_txt_reload,player_finish_page_tvSinger;
	private LinearLayout player_finish_page_linear_download,
			player_finish_page_linear_share, player_finish_page_linear_addto;
	private ListView player_finish_page_list_body;
	private String videoid;
	private String stractorid;
	private String videotitle, videosinger, strStory, strdetail;
	private String strplayurl, strdownloadurl, strsize, stricon;
	private Bitmap loading_image;
	/**
	 * Set only when a share click starts an OAuth authorization because no Weibo login is stored.
	 */
	public Weibo weibo;
	
	@Override
	protected void release()
	{
		super.release();
		player_finish_page_txt_title = null;
		player_finish_page_txt_actor = null;		
		default_frame = null;
		default_progressbar = null;
		default_image = null;
		player_finish_page_txt_reload = null;
		player_finish_page_tvSinger = null;
		player_finish_page_linear_download = null;
		player_finish_page_linear_share = null;
		player_finish_page_linear_addto = null;
		player_finish_page_list_body = null;		
		loading_image = null;			
	}
	
	/**
	 * Must run after getIntentData, because it reads stricon, videotitle and videosinger from it.
	 * The four action views get this activity as their click listener.
	 */
	private void initFrame() {
		player_finish_page_txt_title = (TextView) findViewById(R.id.player_finish_page_txt_title);
		player_finish_page_txt_actor = (TextView) findViewById(R.id.player_finish_page_txt_actor);
		default_frame = (FrameLayout) findViewById(R.id.listitem_defaultimage);
		default_progressbar = (ProgressBar) findViewById(R.id.default_progressbar);
		default_image = (ImageView) findViewById(R.id.default_image);
		player_finish_page_tvSinger = (TextView) findViewById(R.id.player_finish_page_tvSinger);
		player_finish_page_txt_reload = (TextView) findViewById(R.id.player_finish_page_txt_reload);
		player_finish_page_linear_download = (LinearLayout) findViewById(R.id.player_finish_page_linear_download);
		player_finish_page_linear_share = (LinearLayout) findViewById(R.id.player_finish_page_linear_share);
		player_finish_page_linear_addto = (LinearLayout) findViewById(R.id.player_finish_page_linear_addto);
		player_finish_page_list_body = (ListView) findViewById(R.id.player_finish_page_list_body);

		player_finish_page_linear_download.setOnClickListener(this);
		player_finish_page_linear_share.setOnClickListener(this);
		player_finish_page_linear_addto.setOnClickListener(this);
		player_finish_page_txt_reload.setOnClickListener(this);

		// The bitmap taken from the player item is kept; the soft cache is asked only without one.
		if(loading_image == null){
			loading_image = InflateImageTask.getCacheImage(stricon,InflateImageTask.CACHE_TYPE_SOFT);
		}
		if(loading_image != null){
			default_image.setImageBitmap(loading_image);
			default_progressbar.setVisibility(View.GONE);
		} else {
			// With no bitmap, an image task is queued for the frame. The progress bar is not
			// hidden here.
			LetvTaskManager.getInstance().dogetImageTask(this, stricon, default_frame);
		}

		player_finish_page_txt_title.setText(videotitle);
		player_finish_page_txt_actor.setText(videosinger);
		// The whos_mv format string takes the singer as its only argument.
		player_finish_page_tvSinger.setText(String.format(getString(R.string.whos_mv), videosinger));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.player_finish_page);		

		// The order matters: initFrame reads the fields that getIntentData sets, and the fetch
		// below uses the videoid it sets.
		getIntentData();
		initFrame();
		setTabWidgetFocusAttr(CURRENTVALUE);
		
		connAndGetData(videoid);
	}
	
	@Override
	public void updateUIAction(Message msg) throws Exception {
		// A failed request shows a confirm dialog with id SECONDDIALOG. Its positive button reruns
		// connAndGetData in dialogAction. This branch does not pass the message on to the base
		// class.
		if (msg.what == LetvTaskMark.RESPONSE_ERROR) {
			setDialogValue(
					getString(R.string.dialog_title),
					getString(R.string.conn_filed),
					getString(R.string.reconnection),getString(R.string.cancel));
			showDialog(AnDialog.DIALOG_DETERMINE, AnDialog.SECONDDIALOG);
		} else {
			if(LetvTaskMark.PLAYERFINISH_KEY == msg.what){
				
				// The related videos arrive as a PerformerChildInfo, and a new adapter replaces
				// any earlier one, for example after a retry.
				PerformerChildInfo performerChildInfo = (PerformerChildInfo)msg.obj;						
	            PerformerChildAdapter adapter = new PerformerChildAdapter(this, performerChildInfo.getvideoList());
	            player_finish_page_list_body.setAdapter(adapter);
	            
	        }else if(LetvTaskMark.WEIBO_LOGIN_KEY == msg.what) {
	        	
	        	// A non-null result means the password login started in dialogAction succeeded.
	        	// The share screen then opens with title and singer joined by two dashes, so title
	        	// A and singer B give A--B. The other share paths use the singer-title order,
	        	// giving B-A.
	        	if(msg.obj != null) {
	        		showMessageDialog(getString(R.string.WeiboLogin_Success_title),
							getString(R.string.WeiboLogin_Password_message));
	        		ObjectParcelable parcelable = new ObjectParcelable();
	        		parcelable.map.put(WeiboShare.VIDEO_TITLE, videotitle + "--"
							+ videosinger);
					parcelable.map.put(WeiboShare.VIDEO_URL, strplayurl);
					if (loading_image != null) {
						// The cover is re-encoded as a JPEG at quality 100 and handed over as
						// bytes. Without a cover, no image key is set.
						ByteArrayOutputStream baos = new ByteArrayOutputStream();
						loading_image.compress(Bitmap.CompressFormat.JPEG, 100,
								baos);
						parcelable.map.put(WeiboShare.VIDEO_IMG,
								baos.toByteArray());
					}
	        		
					startActivity(WeiboShare.class, parcelable);
	        	}
	        	
	        } else if (LetvTaskMark.WEIBO_GET_REGISTERNUM_KEY == msg.what) {
	        	if(null != msg.obj) {
	        		// The returned string becomes an sms: URI, so a messaging app opens addressed
	        		// to that number.
	        		String registerNum = (String)msg.obj;
	        		Intent intent = new Intent(Intent.ACTION_SENDTO,Uri.parse("sms:" + registerNum));
					startActivity(intent);
	        	}
	        }
			
			// Every non-error message, whether or not it is handled above, still reaches the base
			// class.
			super.updateUIAction(msg);
		}
	}
	
	
	@Override
	public void clickEvent(View v){
		super.clickEvent(v);
		Bitmap bitmap = null;
		
		switch (v.getId()) {

		case R.id.player_finish_page_linear_download:			
			/**  下载数据*/
			
			LetvLog.d("Display", "DataBaseParser.getDownLoadInfo QQQQQQQQQQQstrdownloadurl" + strdownloadurl);
			
            // Builds a download record from this page's fields, with the default download status.
            DownLoadInfo dlinfo = DataBaseParser.getDownLoadInfo(videoid, videotitle, strplayurl, videosinger, 
					stricon, strStory, strdownloadurl, DownloadInfoUtil.VIDEO_DOWNLOAD_STATUS_DEFAULT, 0L, 0L, null, strsize, stractorid, "0", strdetail);
            // downManagers returns an outcome code. Each of the five codes checked below shows its
            // own message and returns. Any other code falls through to break with no message.
            int status = DownloadFactory.downManagers(this,dlinfo);
            if(status == DownloadFactory.CUR_STATE_FILEEXIST){
            	showMessageDialog(getString(R.string.vpn_dowload_dialog_message0));	
            	return ;
            } if(status == DownloadFactory.CUR_STATE_INSERT_SUCCEED){
            	showMessageDialog(getString(R.string.vpn_dowload_dialog_message1));	
            	return ;
            } else if(status == DownloadFactory.CUR_STATE_INSERT_FAIL){
            	showMessageDialog(getString(R.string.vpn_dowload_dialog_message2));	
            	return ;
            } else if(status == DownloadFactory.CUR_STATE_SDONLY){
            	showMessageDialog(getString(R.string.vpn_dowload_dialog_message3));	
            	return ;
            } else if(status == DownloadFactory.CUR_STATE_SDNO_EXIST){
            	showMessageDialog(getString(R.string.vpn_dowload_dialog_message4));	
            	return ;
            }	
			
			break;
		case R.id.player_finish_page_linear_share:
			
			// A stored login goes straight to the share screen with the title in singer-title
			// form, so singer B and title A give B-A.
			if(SysUtil.isLoginWeibo(this)) {		
				/**转发录播*/
				ObjectParcelable parcelable = new ObjectParcelable();
				parcelable.map.put(WeiboShare.VIDEO_TITLE, videosinger + "-"
						+ videotitle);
				parcelable.map.put(WeiboShare.VIDEO_URL, strplayurl);
				if (loading_image != null) {
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					loading_image.compress(Bitmap.CompressFormat.JPEG, 100,
							baos);
					parcelable.map.put(WeiboShare.VIDEO_IMG,
							baos.toByteArray());
				}
				startActivity(WeiboShare.class, parcelable);
			} else {
				// Without a login, OAuth authorization starts with the configured consumer key and
				// secret. AuthDialogListener receives its outcome.
				weibo = Weibo.getInstance();
				weibo.setupConsumerConfig(Configuration.getOAuthConsumerKey(), Configuration.getOAuthConsumerSecret());				
				weibo.setRedirectUrl("http://m.videosite.example");
				weibo.authorize(this, new AuthDialogListener());
			}
					
			break;
		case R.id.player_finish_page_linear_addto:
			/**加入到播放列表 */		
			Intent intentAddMusic = new Intent(this, AddMusicToList.class);
			intentAddMusic.putExtra(BaseActivity.CURRENT_VALUE, RECOMMAND);
			intentAddMusic.putExtra("videoid", videoid);
			intentAddMusic.putExtra("title", videotitle);
			intentAddMusic.putExtra("actor", videosinger);
			intentAddMusic.putExtra("actorid", stractorid);
			intentAddMusic.putExtra("iconurl", stricon);
			intentAddMusic.putExtra("vdetail", strdetail);
			intentAddMusic.putExtra("story", strStory);
			intentAddMusic.putExtra("playurl", strplayurl);
			intentAddMusic.putExtra("downurl", strdownloadurl);
			intentAddMusic.putExtra("size", strsize);
			startActivity(intentAddMusic);
			BaseActivity.overridePendingTransition(this);
			break;
		case R.id.player_finish_page_txt_reload:
			/**重新播放当前视频*/
			PlayerInfo playInfo = new PlayerInfo();
		
			// Replay builds a fresh one-item PlayerInfo from this page's fields instead of reusing
			// the one read in getIntentData.
			PlayerInfo.PlayerItem playItem = playInfo.getPlayerItem();
		
			playItem.setVideoid(videoid);
			playItem.setStricon(stricon);
			playItem.setVideosinger(videosinger);
			playItem.setStractorid(stractorid);
			playItem.setStrStory(strStory);
			playItem.setVideotitle(videotitle);
			playItem.setStrdetail(strdetail);
			playItem.setStrplayurl(strplayurl);
			playItem.setStrdownloadurl(strdownloadurl);
			playItem.setStrsize(strsize);
			
			// The cover is taken from the soft cache at click time, not from loading_image. On a
			// cache miss, the item carries no bitmap.
			bitmap = InflateImageTask.getCacheImage(stricon,
					InflateImageTask.CACHE_TYPE_SOFT);

			if (bitmap != null) {
					
				playItem.setLoading_image(bitmap);

			}

			ObjectParcelable parcelable = new ObjectParcelable();
			playInfo.addItem(playItem);
			// getIntentData found the played item in this static field. The new PlayerInfo is
			// stored there before the player starts. Nothing is put into the parcelable passed
			// along.
			VideoPlayerActivity.playerInfo = playInfo;
			startActivity(VideoPlayerActivity.class, parcelable);
			BaseActivity.overridePendingTransition(this);
			// Finishing removes this page, so it is not left under the new player.
			finish();
			break;
		}
	}
	
	/**
	 * Both callers pass videoid. This shows a waiting dialog and queues the fetch. The fetch's
	 * result, or RESPONSE_ERROR, comes back through updateUIAction.
	 */
	private void connAndGetData(String actorID) {
		showConnectionDialog(getString(R.string.conn_waitting));
		LetvTaskManager.getInstance().dogetPlayerFinishMessageTask(this, actorID);
	}
	
	/**
	 * Receives the outcome of the weibo.authorize call made from the share click when no login was
	 * stored.
	 */
	class AuthDialogListener implements WeiboDialogListener {
		
		@Override
		public void onComplete(Bundle values) {
			// The login is stored only when both token and uid are present. uid must be a decimal
			// number, or Long.parseLong throws NumberFormatException before anything is shown.
			String token = values.getString("access_token");
			String uid = values.getString("uid");
			
			Log.e("PlayerFinishPage", "onComplete= " + uid);
			
			if (token != null && uid != null) {   				
				SysUtil.saveTokenAndTokenSecret(PlayerFinishPage.this, token,
						Configuration.getOAuthConsumerSecret(), Long.parseLong(uid));
			}
			// The success dialog and the share screen follow even when no token was saved because
			// a value was missing.
			showMessageDialog(getString(R.string.WeiboLogin_Success_title),
					getString(R.string.WeiboLogin_Password_message));	
			ObjectParcelable parcelable = new ObjectParcelable();
			parcelable.map.put(WeiboShare.VIDEO_TITLE, videosinger + "-"
					+ videotitle);
			parcelable.map.put(WeiboShare.VIDEO_URL, strplayurl);
			if (loading_image != null) {
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				loading_image.compress(Bitmap.CompressFormat.JPEG, 100,
						baos);
				parcelable.map.put(WeiboShare.VIDEO_IMG,
						baos.toByteArray());
			}
			startActivity(WeiboShare.class, parcelable);
			
		}

		@Override
		public void onError(DialogError e) {
			// Without a connection, a no-network notice replaces the dialog's own error text.
			if (!hasInternet(PlayerFinishPage.this)) { 
				Toast.makeText(getApplicationContext(), getString(R.string.noNetAlert),
						Toast.LENGTH_LONG).show();
			}  else {	
				Toast.makeText(getApplicationContext(), e.getMessage(),
						Toast.LENGTH_LONG).show();
			}			
		}

		@Override
		public void onCancel() {
			Toast.makeText(getApplicationContext(), "Auth cancel",
					Toast.LENGTH_LONG).show();
		}

		@Override
		public void onWeiboException(WeiboException e) {
			Toast.makeText(getApplicationContext(), "Auth exception : " + e.getMessage(),
					Toast.LENGTH_LONG).show();
		}

	}		
		

	/**
	 * Backs the related-video list. Tapping a row plays that video through ViewPlay, and the row's
	 * add button opens AddMusicToList.
	 */
	protected class PerformerChildAdapter extends BaseAdapter {
		/**
		 * Used as passed from PerformerChildInfo. getCount and getView assume it is non-null.
		 */
		private ArrayList<PerformerChildInfo.PerformerChildItem> PerformerChildList = null;

		private Context context;

		public PerformerChildAdapter(Context context, ArrayList<PerformerChildInfo.PerformerChildItem> list) {
			PerformerChildList = list;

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
			// The row position doubles as the item id.
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// The row's values are copied into final locals so the click listeners below capture
			// this row's item.
			final PerformerChildInfo.PerformerChildItem pi = PerformerChildList.get(position);

			final String strVideoID = PerformerChildList.get(position)
					.getStrVideoID();
			final String strTItle = PerformerChildList.get(position)
					.getStrTitle();
			final String strActorName = PerformerChildList.get(position)
					.getStrActorName();
			final String strActorID = PerformerChildList.get(position)
					.getStrActorID();
			String strPlaycount = PerformerChildList.get(position).getStrPlayCount();		
			final String strIconURL = PerformerChildList.get(position)
					.getStrIconURL();
			final String strIntro = PerformerChildList.get(position)
					.getStrIntro();
			final String strStory = PerformerChildList.get(position)
					.getStrStory();
			final String strPlayURL = PerformerChildList.get(position)
					.getStrPlayURL();
			final String strDownURL = PerformerChildList.get(position)
					.getStrDownURL();
			final String strSize = PerformerChildList.get(position).getStrSize();			
					
			// The passed-in convertView is always replaced by a newly inflated row, so no earlier
			// row's listeners or image carry over.
			convertView = LayoutInflater.from(context).inflate(R.layout.itemlist2, null);
									
			FrameLayout default_frame = (FrameLayout) convertView.findViewById(R.id.listitem_defaultimage);
			ProgressBar default_progressbar = (ProgressBar) convertView.findViewById(R.id.default_progressbar);
			ImageView default_image = (ImageView) convertView.findViewById(R.id.default_image);
			TextView itemlist2_txtView_title = (TextView) convertView.findViewById(R.id.itemlist2_txtView_title);
			TextView itemlist2_txtView_name = (TextView) convertView.findViewById(R.id.itemlist2_txtView_name);
			TextView itemlist2_txtView_countes = (TextView) convertView.findViewById(R.id.itemlist2_txtView_countes);
			ImageView itemlist2_imgView_add = (ImageView) convertView.findViewById(R.id.itemlist2_imgView_add);
			
			itemlist2_txtView_title.setText(strTItle);
			itemlist2_txtView_name.setText(strActorName);
			// Shows the play count string inside a fixed Chinese phrase.
			itemlist2_txtView_countes.setText("观看了" + strPlaycount + "次");
			
	
			// Uses the same cache-or-fetch rule as the header image in initFrame.
			Bitmap bitmap = InflateImageTask.getCacheImage(strIconURL,InflateImageTask.CACHE_TYPE_SOFT);
						
			if(bitmap != null){
				default_image.setImageBitmap(bitmap);
				default_progressbar.setVisibility(View.GONE);
			} else {
				LetvTaskManager.getInstance().dogetImageTask(PlayerFinishPage.this, strIconURL, default_frame);
			}
	
			convertView.setOnClickListener(new View.OnClickListener() {
	
				@Override
				public void onClick(View v) {
					// Playing a related video leaves this page open, while the replay action
					// finishes it.
					ViewPlay(pi);
				}
	
			});
	
			itemlist2_imgView_add.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intentAddMusic = new Intent(PlayerFinishPage.this,
							AddMusicToList.class);

					intentAddMusic.putExtra(BaseActivity.CURRENT_VALUE,
							RECOMMAND);
					intentAddMusic.putExtra("videoid", strVideoID);
					intentAddMusic.putExtra("title", strTItle);
					intentAddMusic.putExtra("actor", strActorName);
					intentAddMusic.putExtra("actorid", strActorID);
					intentAddMusic.putExtra("iconurl", strIconURL);
					intentAddMusic.putExtra("vdetail", strIntro);
					intentAddMusic.putExtra("story", strStory);
					intentAddMusic.putExtra("playurl", strPlayURL);
					intentAddMusic.putExtra("downurl", strDownURL);
					intentAddMusic.putExtra("size", strSize);
					startActivity(intentAddMusic);
					BaseActivity.overridePendingTransition(PlayerFinishPage.this);
	
				}
			});
			return convertView;
		}
	}
	
	
	
	/**
	 * Copies a related item's fields into a new one-item PlayerInfo, with the soft-cached cover if
	 * one exists. It stores that PlayerInfo in the static player field and starts the player.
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

		Bitmap bitmap = InflateImageTask.getCacheImage(vi.getStrIconURL(),
				InflateImageTask.CACHE_TYPE_SOFT);

		if (bitmap != null) {
				
			playItem.setLoading_image(bitmap);

		}

		ObjectParcelable parcelable = new ObjectParcelable();
		playInfo.addItem(playItem);
		VideoPlayerActivity.playerInfo = playInfo;
		startActivity(VideoPlayerActivity.class, parcelable);
	}
	
	/**
	 * Reads the last item of the static PlayerInfo's list, so a list of three items uses index 2.
	 * With no PlayerInfo, every field stays null. An empty list makes get(-1) throw
	 * IndexOutOfBoundsException.
	 */
	private void getIntentData() {
		PlayerInfo playerInfo = VideoPlayerActivity.playerInfo;
		if (playerInfo != null) {

			ArrayList<PlayerInfo.PlayerItem> lists = playerInfo.getvideoList();
			PlayerInfo.PlayerItem pi = lists.get(lists.size() - 1);
			videoid = pi.getVideoid();
			loading_image = pi.getLoading_image();
			videotitle = pi.getVideotitle();
			videosinger = pi.getVideosinger();
			strStory = pi.getStrStory();
			strdetail = pi.getStrdetail();
			strplayurl = pi.getStrplayurl();
			strdownloadurl = pi.getStrdownloadurl();
			stractorid = pi.getStractorid();
			strsize = pi.getStrsize();
			stricon = pi.getStricon();
		}
	}
	
	@Override
	public void dialogAction(int buttonType, Object object) {
		if (andialog != null) {
			if (andialog.getType() == AnDialog.DIALOG_DETERMINE) {
				if (andialog.getId() == AnDialog.SECONDDIALOG) {
					// For the retry prompt, positive reruns the fetch for videoid and negative
					// only returns. Both skip the base handler.
					if (buttonType == DialogInterface.BUTTON_POSITIVE) {
						connAndGetData(videoid);
						return;
					} else if (buttonType == DialogInterface.BUTTON_NEGATIVE) {
						return;
					}
				}
			} else if (andialog.getType() == AnDialog.DIALOG_MESSAGE) {
				// Plain message dialogs need no action here, so they return before the base
				// handler.
				return;
			} else if (andialog.getType() == AnDialog.DIALOG_WEIBO_LOGIN) {    
				if (buttonType == DialogInterface.BUTTON_POSITIVE) {					
					andialog.close();
					// object is the login dialog's content view, which holds the account and
					// password fields.
					EditText edtLoginWeibo = (EditText)((View)object).findViewById(R.id.edtUserName);                           
					EditText edtWeiboKey = (EditText)((View)object).findViewById(R.id.edtWeiboKey);
					String account = edtLoginWeibo.getText().toString();
					String password = edtWeiboKey.getText().toString();
					// The account is checked before the password, so with both empty only the
					// account message shows.
					if(null == account || "".equals(account)) {
						showMessageDialog(getString(R.string.WeiboLogin_Account_null));
					    return ;
					} else if (null == password || "".equals(password)) {
						showMessageDialog(getString(R.string.WeiboLogin_Password_null));
						return ;
					}
					showConnectionDialog(getString(R.string.loadingDialogWeiboLogin));
					String[] str = {edtLoginWeibo.getText().toString(),edtWeiboKey.getText().toString()};
					// The login result returns to updateUIAction under WEIBO_LOGIN_KEY, where a
					// non-null result opens the share screen.
					LetvTaskManager.getInstance().dogetWeiboDataTask(PlayerFinishPage.this,LetvTaskMark.WEIBO_LOGIN_KEY,str);					
				} else if (buttonType == DialogInterface.BUTTON_NEUTRAL) {
					// Registration by SMS needs a usable SIM. The number request returns under
					// WEIBO_GET_REGISTERNUM_KEY.
					if(SysUtil.isSIMAvailable(PlayerFinishPage.this)){
						showConnectionDialog(getString(R.string.loadingDialogWeiboregister));
						LetvTaskManager.getInstance().dogetWeiboDataTask(PlayerFinishPage.this,LetvTaskMark.WEIBO_GET_REGISTERNUM_KEY,null);
					}else {
						showMessageDialog(getString(R.string.SIM_not_used));
					}
				}
			}

		}

		// Reached by every case that did not return above, including started Weibo login and
		// registration requests.
		super.dialogAction(buttonType, object);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Marks this page's tab as focused again each time the page comes back to the foreground.
		setTabWidgetFocus(PlayerFinishPage.CURRENTVALUE);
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
