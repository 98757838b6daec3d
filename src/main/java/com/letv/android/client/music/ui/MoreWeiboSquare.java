/*
 * Shows a paged list of Weibo accounts in two groups and opens a chosen account's profile screen.
 * Each fetch goes through connAndGetData, or through the first request in getWeiboSquareView; both
 * show a wait dialog and start a background task. The reply comes back as a Message to
 * updateUIAction, which sets the page count and swaps in a new WeiboSquareAdapter. currentType and
 * currentPageNum are shared by the group tabs, the page navigator callback and the retry dialog,
 * so every refetch rebuilds its offset from them at 10 items per page. When the user is not signed
 * in, a row click starts Weibo authorization, and AuthDialogListener then opens the profile stored
 * in selectedId.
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
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import weibo4andriod.Configuration;
import android.widget.BaseAdapter;
import android.widget.Button;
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
import com.letv.android.client.music.model.WeiboSquareInfo;
import com.letv.android.client.music.ui.weibo.WeiboUser;
import com.letv.android.client.music.util.ActionOne;
import com.letv.android.client.music.util.LetvLog;
import com.letv.android.client.music.util.LetvTaskMark;
import com.letv.android.client.music.util.SysUtil;
import com.weibo.net.DialogError;
import com.weibo.net.Weibo;
import com.weibo.net.WeiboDialogListener;
import com.weibo.net.WeiboException;

import java.util.ArrayList;

/**
 * 微博名人圈
 * 
 */
public class MoreWeiboSquare extends BaseActivity {
	/**
	 * View references filled in init and getWeiboSquareView, and set to null again in release.
	 */
	private Button btnReturn = null;
	private TextView txtSetTitle = null;
	private LinearLayout linearOther = null;
	private LinearLayout linearDown = null;
	private LinearLayout linearRecord = null;
	private TextView txtblank = null;
	private ListView listLetvHome = null;
	private String titleWeiboSquare = null;
	/**
	 * Gate for the WEIBO_LOGIN_KEY reply: the profile screen opens only while this is true, and it
	 * is cleared at that moment so the screen opens once.
	 */
	private boolean weibo_square = false;
	/**
	 * Account id handed to the profile screen when that gate opens.
	 */
	private String weibo_square_Id = null;
	/**
	 * Group codes are passed straight to the fetch task; TYPE_LETVHOME is also the group loaded
	 * first.
	 */
	private final int TYPE_LETVHOME = 2;
	private final int TYPE_STARS = 1;
	/**
	 * Page count from the last successful fetch, at 10 items per page.
	 */
	private int countPageNum = 0;
    /**
     * One-based page shown now; offsets are (currentPageNum - 1) * 10, so page 1 starts at offset
     * 0.
     */
    private int currentPageNum = 1;
    //两种名圈状态，初始状态为乐视大家庭
    private int currentType = TYPE_LETVHOME;

	@Override
	protected void release() {
		super.release();
		btnReturn = null;
		txtSetTitle = null;
		linearOther = null;
		linearDown = null;
		linearRecord = null;
		txtblank = null;
		listLetvHome = null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.othermore);		
		setTabWidgetFocusAttr(MORE);
		// init must run before the navigator setup below, because it creates listLetvHome, which
		// setHiddenPageNumberTouchView then receives.
		init();
		ActionOne<Integer> callback = new ActionOne<Integer>() {    //业务分页处理
            @Override
            public void call(Integer t) {
                // The navigator reports a zero-based page index and each page holds 10 items, so
                // index 2 is page 3 and requests from offset 20.
                currentPageNum = t + 1;
                connAndGetData(currentType, t*10);
            }
        };
        
        getPageNumberNavigator().setOnPageIndexChanged(callback);
        setHiddenPageNumberTouchView(listLetvHome);
        getPageNumberNavigator().hiddenBook();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-marks the MORE tab each time the screen comes back to the front.
		setTabWidgetFocus(MORE);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LetvLog.d("MoreWeiboSquare", "onDestroy");
	}

	protected void init() {
		titleWeiboSquare = getString(R.string.MoreActivity_WeiboG);
		linearDown = (LinearLayout) findViewById(R.id.linearDown);
		linearRecord = (LinearLayout) findViewById(R.id.linearRecord);
		btnReturn = (Button) findViewById(R.id.btnReturn);
		txtSetTitle = (TextView) findViewById(R.id.txtSetTitle);
		txtblank = (TextView) findViewById(R.id.txtblank);
		linearOther = (LinearLayout) findViewById(R.id.linearOther);
		btnReturn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The return button reuses the back-key handling and passes no KeyEvent object.
				onKeyDown(KeyEvent.KEYCODE_BACK, null);
			}
		});
		setAttribute();
	}

	protected void setAttribute() {
		linearDown.setVisibility(View.GONE);
		linearRecord.setVisibility(View.GONE);
		txtblank.setVisibility(View.INVISIBLE);
		txtSetTitle.setText(titleWeiboSquare);
		// Adding the group view also starts the first fetch, through getWeiboSquareView: the
		// TYPE_LETVHOME group from offset 0.
		linearOther.addView(getWeiboSquareView(TYPE_LETVHOME, 0));
	}

	/**
	 * Starts the first fetch, then inflates the group screen, keeps its list in listLetvHome and
	 * wires the two group tabs. If setup throws, the exception is only logged, and the frame built
	 * so far, or null, is returned.
	 */
	private FrameLayout getWeiboSquareView(int typeID, int startID) {
		FrameLayout frameViewWeiboSquare = null;
		showConnectionDialog(getString(R.string.conn_waitting));
		LetvTaskManager.getInstance().dogetWeiboSquareMessageTask(this, typeID, startID);
		try {
			LinearLayout.LayoutParams linearViewWeiboSquareParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
			frameViewWeiboSquare = (FrameLayout) LayoutInflater.from(this).inflate(R.layout.weibosquare, null);
			frameViewWeiboSquare.setLayoutParams(linearViewWeiboSquareParams);
			final ImageView imgLetvHome = (ImageView) frameViewWeiboSquare.findViewById(R.id.imgLetvHome);
			final ImageView imgStars = (ImageView) frameViewWeiboSquare.findViewById(R.id.imgStars);
			
			listLetvHome = (ListView) frameViewWeiboSquare.findViewById(R.id.listLetvHome);

			imgLetvHome.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					imgLetvHome.setBackgroundResource(R.drawable.leshidajiating);
                    imgStars.setBackgroundResource(R.drawable.mingren_hui);
                    // Switching group restarts at page 1 and moves the navigator back to index 0
                    // before fetching from offset 0.
                    currentPageNum = 1;
                    getPageNumberNavigator().setPageIndex(0);
					connAndGetData(TYPE_LETVHOME,0);
				}
			});

			imgStars.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
                    imgStars.setBackgroundResource(R.drawable.mingren);
                    imgLetvHome.setBackgroundResource(R.drawable.leshidajiating_hui);
					// Same reset as the other tab, this time for the TYPE_STARS group.
					currentPageNum = 1;
					getPageNumberNavigator().setPageIndex(0);
					connAndGetData(TYPE_STARS,0);
				}
			});
		}
		catch (Exception e) {
			e.printStackTrace();
			LetvLog.d("MoreWeiboSquare", "weiboSquare Exception:" + e.toString());
		}

		return frameViewWeiboSquare;
	}

	/**
	 * Records the group first, so the retry dialog and page changes refetch the same group;
	 * startNum is an item offset, not a page number.
	 */
	private void connAndGetData(int typeID, int startNum) {
		LetvLog.d("MoreWeiboSquare","StartNum_PerformerActivity = " +startNum);
		currentType = typeID;
		showConnectionDialog(getString(R.string.conn_waitting));
		LetvTaskManager.getInstance().dogetWeiboSquareMessageTask(this, typeID, startNum);
	}

	@Override
	public void clickEvent(View view) {
		super.clickEvent(view);
	}

	@Override
	public void updateUIAction(Message msg) throws Exception {
		if (msg.what == LetvTaskMark.RESPONSE_ERROR) {    //连接错误
			// For errors, msg.obj carries the failing task's mark as a decimal string; parseInt
			// throws NumberFormatException if it is not one, and the method declares Exception.
			int letvmark = Integer.parseInt((String) msg.obj);
			if (letvmark == LetvTaskMark.WEIBO_LOGIN_KEY) {
				showMessageDialog(getString(R.string.dialog_title), getString(R.string.WeiboLogin_Failure_title));
			} else if (letvmark == LetvTaskMark.WEIBOSQUAREVIEW_KEY){
				// A failed list fetch gets a two-button dialog; its positive button reaches
				// dialogAction, which refetches the current page.
				setDialogValue(getString(R.string.dialog_title), getString(R.string.conn_filed), getString(R.string.reconnection), getString(R.string.cancel));
				showDialog(AnDialog.DIALOG_DETERMINE, AnDialog.SECONDDIALOG);
			} else {
				showMessageDialog(getString(R.string.dialog_title), getString(R.string.conn_filed));
			}
		}
		else {
			// Base handling runs first for every non-error reply, and then the reply kind is
			// chosen by msg.what.
			super.updateUIAction(msg);
			if (LetvTaskMark.WEIBOSQUAREVIEW_KEY == msg.what) {    //微博广场数据
				WeiboSquareInfo weiboSquareInfo = (WeiboSquareInfo) msg.obj;
				WeiboSquareAdapter adapter = new WeiboSquareAdapter(this, weiboSquareInfo.getvideoList());
				LetvLog.d("MoreWeiboSquare", "listLetvHome" + listLetvHome);
				if (listLetvHome != null) {		    //业务分页算法
					// The page count is the total divided by 10, rounded up: a total of 25 gives 3
					// pages, 20 gives 2, and 0 gives 0.
					countPageNum = weiboSquareInfo.getTotal() % 10 == 0 ? weiboSquareInfo.getTotal() / 10 : weiboSquareInfo.getTotal() / 10 + 1;
					getPageNumberNavigator().setPageCount(countPageNum);

					// A fresh adapter replaces the old one on each reply instead of updating it.
					listLetvHome.setAdapter(adapter);
				}
			}
			else if (LetvTaskMark.WEIBO_LOGIN_KEY == msg.what) {    //微博登录状态
				if (msg.obj != null && weibo_square) {             //该标识符标明登录动作尚未完成
					// The flag is cleared before the screen starts, so a second login reply does
					// not open another profile screen.
					weibo_square = false;
					ObjectParcelable parcelable = new ObjectParcelable();
					parcelable.map.put(WeiboUser.WEIBO_USER_ID, weibo_square_Id);
					startActivity(WeiboUser.class, parcelable);
				}
			}
			else if (LetvTaskMark.WEIBO_GET_REGISTERNUM_KEY == msg.what) { 
				//注册结果返回，接下来处理短信发送
				if (msg.obj != null) {
					String registerNum = (String) msg.obj;
					// The returned registration number becomes the recipient of an SMS compose
					// intent; no message body is attached.
					Intent intent = new Intent(Intent.ACTION_SENDTO,
					Uri.parse("sms:" + registerNum));
					startActivity(intent);
				}
				
			}
		}
	}

	@Override
	public void dialogAction(int buttonType, Object object) {
		if (andialog != null) {
			if (andialog.getType() == AnDialog.DIALOG_DETERMINE) {//网络请求弹窗
				if (andialog.getId() == AnDialog.SECONDDIALOG) {
					if (buttonType == DialogInterface.BUTTON_POSITIVE) {
						// Retry rebuilds the offset from the stored state: on page 4 of the stars
						// group it asks for the stars group from offset 30.
						connAndGetData(currentType, (currentPageNum - 1) * 10);
						LetvLog.d("MoreWeiboSquare", "BUTTON_POSITIVE");
						return ;
					}
					else if (buttonType == DialogInterface.BUTTON_NEGATIVE) {
						LetvLog.d("MoreWeiboSquare", "BUTTON_NEGATIVE");
						return ;
					}
				}
			}
			else if (andialog.getType() == AnDialog.DIALOG_MESSAGE){
				// Message dialogs need no action here, so they skip both the base handler and page
				// selection.
				return ;
			}
			else if (andialog.getType() == AnDialog.DIALOG_WEIBO_LOGIN){
				if (buttonType == DialogInterface.BUTTON_POSITIVE) {                                  //登录微博
					andialog.close();
					// For the login dialog, object is the dialog's content view, which holds the
					// two input fields.
					View view = (View) object;
					EditText edtLoginWeibo = (EditText) view.findViewById(R.id.edtUserName);   //微博用户名
					EditText edtWeiboKey = (EditText) view.findViewById(R.id.edtWeiboKey);      //微博密码
					String account = edtLoginWeibo.getText().toString();
					String password = edtWeiboKey.getText().toString();					
					if (account ==null ||"".equals(account)) {   //登录的用户名不能为空
						showMessageDialog(getString(R.string.WeiboLogin_Account_null));
					} else if (password ==null || "".equals(password)){   //登录的密码不能为空
						showMessageDialog(getString(R.string.WeiboLogin_Password_null));
					} else {
						// The account and password are sent in that order to the login task, whose
						// reply arrives either as WEIBO_LOGIN_KEY or as RESPONSE_ERROR carrying
						// that mark.
						String[] values = {edtLoginWeibo.getText().toString(), edtWeiboKey.getText().toString()};
						showConnectionDialog(getString(R.string.loadingDialogWeiboLogin));								
						//加载网络数据
						LetvTaskManager.getInstance().dogetWeiboDataTask(this,
								LetvTaskMark.WEIBO_LOGIN_KEY, values);
					}
					return ;
				} else if (buttonType == DialogInterface.BUTTON_NEUTRAL) {    //注册微博
					// Registration first checks for a usable SIM, because its reply leads to
					// sending an SMS.
					if (SysUtil.isSIMAvailable(this)) {
						showConnectionDialog(getString(R.string.loadingDialogWeiboregister));
						LetvTaskManager.getInstance().dogetWeiboDataTask(this,
								LetvTaskMark.WEIBO_GET_REGISTERNUM_KEY, null);
					} else {
						showMessageDialog(getString(R.string.SIM_not_used));
					}
					return ;
				} 
			} 

			super.dialogAction(buttonType, object);
			LetvLog.d("MoreWeiboSquare", "dialogAction-------------->" + buttonType);
			// Any case not returned above reaches here. A button (negative code) changes no page;
			// a list choice is a zero-based page index: buttonType 2 selects page 3 and requests
			// from offset 20. Nothing is refetched when that page is already current.
			if (buttonType >= 0 && currentPageNum != (buttonType + 1)) {
				currentPageNum = buttonType + 1;
			    connAndGetData(currentType, (currentPageNum - 1) * 10);
			}
		}
	}

	//授权监听对象
	class AuthDialogListener implements WeiboDialogListener {
		@Override
		public void onComplete(Bundle values) {
			// 取token
			String token = values.getString("access_token");
			// 取uid
			String uid = values.getString("uid");
			Log.e("MoreWeiboSquare", "onComplete= " + uid);
			if (token != null && uid != null) {
				SysUtil.saveTokenAndTokenSecret(MoreWeiboSquare.this, token, Configuration.getOAuthConsumerSecret(), Long.parseLong(uid));
				ObjectParcelable parcelable = new ObjectParcelable();
				parcelable.map.put(WeiboUser.WEIBO_USER_ID, selectedId);
				startActivity(WeiboUser.class, parcelable);
			}
		}
		@Override
		public void onError(DialogError e) {
			// Without a connection, the error text is replaced by the app's no-network message.
			if(!hasInternet(MoreWeiboSquare.this))
			{
				Toast.makeText(getApplicationContext(), getString(R.string.noNetAlert), Toast.LENGTH_LONG).show();
			}
			else
			{
				Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
			}
			
		}
		/**
		 * Cancelling only shows a toast and opens no profile; selectedId keeps its value until the
		 * next row click.
		 */
		@Override
		public void onCancel() {
			Toast.makeText(getApplicationContext(), "Auth cancel", Toast.LENGTH_LONG).show();
		}
		@Override
		public void onWeiboException(WeiboException e) {
			Toast.makeText(getApplicationContext(), "Auth exception : " + e.getMessage(), Toast.LENGTH_LONG).show();
		}
	}
	/**
	 * Set by a row click when the user is not signed in; this is the client used to authorize.
	 */
	public Weibo weibo;
	/**
	 * Account id of the last clicked row, read later by AuthDialogListener.onComplete.
	 */
	private String selectedId ;

	// 微博明星圈数据适配
	private class WeiboSquareAdapter extends BaseAdapter {
		/**
		 * Rows for one fetched page; the adapter keeps the list reference it is given.
		 */
		private ArrayList<WeiboSquareInfo.WeiboSquareItem> weiboSquareList;
		private Context context;

		public WeiboSquareAdapter(Context context, ArrayList<WeiboSquareInfo.WeiboSquareItem> objects) {
			this.weiboSquareList = objects;
			this.context = context;
		}

		@Override
		public int getCount() {
			return weiboSquareList.size();
		}

		@Override
		public Object getItem(int position) {
			return weiboSquareList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Every call inflates a new row; convertView is not reused.
			View itemView = LayoutInflater.from(context).inflate(R.layout.itemlist4, null);
			FrameLayout default_frame = (FrameLayout) itemView.findViewById(R.id.listitem_defaultimage);
			final ProgressBar default_progressbar = (ProgressBar) itemView.findViewById(R.id.default_progressbar);
			final ImageView default_image = (ImageView) itemView.findViewById(R.id.default_image);
			TextView itemlist4_txtView_name = (TextView) itemView.findViewById(R.id.itemlist4_txtView_name);
			TextView itemlist4_txtView_countes = (TextView) itemView.findViewById(R.id.itemlist4_txtView_countes);
			final WeiboSquareInfo.WeiboSquareItem weiboSquareItem = weiboSquareList.get(position);
			itemlist4_txtView_name.setText(weiboSquareItem.getScreen_name());
			itemlist4_txtView_countes.setText(weiboSquareItem.getFollowers_count());
			// A soft-cached avatar is shown at once and its progress bar hidden; otherwise an
			// image task is given the row's image frame, and the progress bar stays visible.
			Bitmap bitmap = InflateImageTask.getCacheImage(weiboSquareItem.getProfile_image_url(), InflateImageTask.CACHE_TYPE_SOFT);
			if (bitmap != null) {
				default_image.setImageBitmap(bitmap);
				default_progressbar.setVisibility(View.GONE);
			} else {
				LetvTaskManager.getInstance().dogetImageTask(MoreWeiboSquare.this, weiboSquareItem.getProfile_image_url(), default_frame);
			}
			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// selectedId is stored before the login check, so AuthDialogListener knows
					// which profile to open once authorization completes.
					selectedId = weiboSquareItem.getId();
					if(SysUtil.isLoginWeibo(MoreWeiboSquare.this))
					{
						ObjectParcelable parcelable = new ObjectParcelable();
						parcelable.map.put(WeiboUser.WEIBO_USER_ID, weiboSquareItem.getId());
						startActivity(WeiboUser.class, parcelable);
					}else
					{
						// When not signed in, authorization runs through the Weibo dialog with the
						// configured consumer key and secret, and AuthDialogListener continues
						// from there.
						weibo= Weibo.getInstance();
						weibo.setupConsumerConfig(Configuration.getOAuthConsumerKey(), Configuration.getOAuthConsumerSecret());
						weibo.setRedirectUrl("http://m.example");
						weibo.authorize(MoreWeiboSquare.this, new AuthDialogListener());
					}				
				}
			});

			final View touchView = itemView;
			// Tints the row while pressed and resets it on release; returning false lets the click
			// listener still receive the touch.
			itemView.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						touchView.setBackgroundColor(0xFFCCCCCC);
					}
					if (event.getAction() == MotionEvent.ACTION_UP) {
						touchView.setBackgroundColor(0x000000);
					}
					return false;
				}
			});
			return itemView;
		}
	}
}
