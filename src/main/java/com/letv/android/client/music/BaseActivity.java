package com.letv.android.client.music;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.letv.android.client.music.event.ImageResource;
import com.letv.android.client.music.event.InflateImageTask;
import com.letv.android.client.music.model.PlayerInfo;
import com.letv.android.client.music.model.VideoItem;
import com.letv.android.client.music.ui.MoreAbout;
import com.letv.android.client.music.ui.MoreActivity;
import com.letv.android.client.music.ui.MoreDownLoad;
import com.letv.android.client.music.ui.MoreFeedback;
import com.letv.android.client.music.ui.MoreInstall;
import com.letv.android.client.music.ui.MoreRecord;
import com.letv.android.client.music.ui.MoreWeiboSet;
import com.letv.android.client.music.ui.MoreWeiboSquare;
import com.letv.android.client.music.ui.MyPlayList;
import com.letv.android.client.music.ui.PerformerActivity;
import com.letv.android.client.music.ui.PerformerChildActivity;
import com.letv.android.client.music.ui.PlayerFinishPage;
import com.letv.android.client.music.ui.PlaylistActivity;
import com.letv.android.client.music.ui.RecommandActivity;
import com.letv.android.client.music.ui.SearchActivity;
import com.letv.android.client.music.ui.SearchResultActivity;
import com.letv.android.client.music.ui.SubMyPlayList;
import com.letv.android.client.music.ui.SubPlayList;
import com.letv.android.client.music.ui.VideoActivity;
import com.letv.android.client.music.ui.VideoPlayerActivity;
import com.letv.android.client.music.ui.weibo.WeiboShare;
import com.letv.android.client.music.ui.weibo.WeiboTrend;
import com.letv.android.client.music.ui.weibo.WeiboUser;
import com.letv.android.client.music.util.ActionOne;
import com.letv.android.client.music.util.DialogConnection;
import com.letv.android.client.music.util.DownloadFactory;
import com.letv.android.client.music.util.DownloadInfoUtil;
import com.letv.android.client.music.util.FlurryUtil;
import com.letv.android.client.music.util.LetvLog;
import com.letv.android.client.music.util.LetvTaskMark;
import com.letv.android.client.music.util.PageNumberNavigator;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;

/**
 * page base activity define base activity here, this activity extends Activity
 * as the parent activity, other activities will extends this class except the
 * parent is other specific activity such as ActivityGroup etc.
 * 
 * the class has some specific function that need subclass to do depend on
 * specific condition
 * 
 * 
 */
public class BaseActivity extends Activity implements EventListener,
		View.OnClickListener {

	/**
	 * Static and shared across activities. Starts at 100, which matches no tab, so the first tab
	 * tap always acts.
	 */
	protected static int CURRENTVALUE = 100;
	public static String CURRENT_VALUE = "currentvalue";
	private static DialogConnection sDialogConnection;// PageView loading dialog
	/**
	 * -1 means the bottom margin has not been recorded yet.
	 */
	private static int navigatorHeight = -1;// bottom height of loading view
	// DOWNLOAD_CALLBACK record download_callback applied this callback adds
	// into a static ArrayList, After download finished, it can realize all
	// callback function
	private static ArrayList<ActionOne<Integer>> DOWNLOAD_CALLBACK = new ArrayList<ActionOne<Integer>>();
	public static long currentTime = 0;
	public static long secondTime = 0;
	protected static ArrayList<Activity> activityList;
	public String LatestAppURL;
	protected int screenWidth;
	protected int screenHeight;
	View v;

	// tab widget button
	protected LinearLayout tabwidget_linear_recommend = null;
	protected LinearLayout tabwidget_linear_video = null;
	protected LinearLayout tabwidget_linear_performer = null;
	protected LinearLayout tabwidget_linear_playlist = null;
	protected LinearLayout tabwidget_linear_more = null;
	protected FrameLayout tabwidget_releative = null;
	protected Button tabwidget_button_bg = null;
	private TextView tvTabwidgetTitle;
	private TextView tvTabwidgetComment;

	/**
	 * Tab values run from 101 to 105, and value - 101 gives the slider slot, so their order
	 * matches the slot order used in the touch handler.
	 */
	protected int RECOMMAND = 101;
	protected int PLAYLIST = 102;
	protected int VIDEO = 103;
	protected int PERFORMER = 104;
	protected int MORE = 105;

	private FrameLayout mRootLayout;
	public AnDialog andialog = null;// recycle dialog
	private String ParcelableKey = "Parcelable";
	protected UpdateUIHandler mHandler = null;// handler update UI
	private PageNumberNavigator gPageNumberNavigator;
	private ActionOne<Integer> callback = null;
	int mAddCount = 0;

	/**
	 * constructor, including UI handler,and activitylist
	 */
	public BaseActivity() {
		// activityList is static and shared by all activities; only the first instance creates it.
		if (mHandler == null) {
			mHandler = new UpdateUIHandler(this);
		}
		if (activityList == null) {
			activityList = new ArrayList<Activity>();
		}
		LetvLog.d("zyl", "BaseActivity");
	}

	/**
	 * create display activity fetch display screen width and height ,if it is
	 * not videoplayer, add this activity into list
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LetvLog.e("MO_Data", "MO_DATA = " + this);
		// requestWindowFeature has to run before any setContentView, so subclasses set their
		// layout after calling super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		if (this instanceof VideoPlayerActivity) {
			LetvLog.e("LHY", "BaseActivity instanceof VideoPlayerActivity");
		} else {
			// Added here and removed in onDestroy; VideoPlayerActivity is kept out of the list.
			activityList.add(BaseActivity.this);
			LetvLog.d("Display", "BaseActivity  activityList.add"
					+ CURRENTVALUE);
			LetvLog.d("zyl", "BaseActivity---onCreate");
			LetvLog.d("Array", " Size:" + DOWNLOAD_CALLBACK.size());
		}
	}

	/**
	 * get ArrayList of download callback
	 * 
	 * @return ArrayList<ActionOne<Integer>>
	 */
	public static ArrayList<ActionOne<Integer>> getDownCallbackList() {
		return DOWNLOAD_CALLBACK;
	}

	/**
	 * set download callback ,if activity is more ,add callback to ArrayList at
	 * index 1 ,avoid ArrayOutOfBoundsException
	 * 
	 * @param itemAction
	 *            callback item
	 */
	public void setDownCallbackList(ActionOne<Integer> itemAction) {
		// A callback instance already in the list is ignored, so registering the same one again
		// leaves the order unchanged.
		if (!DOWNLOAD_CALLBACK.contains(itemAction)) {
			ActionOne<Integer> temp = null;
			// Slot 0 holds the first callback ever registered and survives every call, while the
			// entries after it are replaced. For callers other than MoreActivity the list ends as
			// [first, itemAction], or just [itemAction] when it was empty.
			if (DOWNLOAD_CALLBACK.size() > 0) {
				temp = DOWNLOAD_CALLBACK.get(0);
			}

			if (BaseActivity.this instanceof MoreActivity) {
				// mAddCount is per instance, so each MoreActivity takes this branch on its first
				// registration only.
				if (mAddCount == 0) {
					DOWNLOAD_CALLBACK.clear();
					DOWNLOAD_CALLBACK.add(temp);
					DOWNLOAD_CALLBACK.add(itemAction);
					mAddCount++;
				} else {
					DOWNLOAD_CALLBACK.clear();
					DOWNLOAD_CALLBACK.add(temp);
					DOWNLOAD_CALLBACK.add(itemAction);
					if (DOWNLOAD_CALLBACK.size() >= 1) {
						ActionOne<Integer> temp1 = DOWNLOAD_CALLBACK.get(1);
						DOWNLOAD_CALLBACK.add(temp1);
					}
				}
			} else {
				DOWNLOAD_CALLBACK.clear();
				if (temp != null) {
					DOWNLOAD_CALLBACK.add(temp);
				}
				DOWNLOAD_CALLBACK.add(itemAction);
			}
		}
	}

	/**
	 * set download callback to show or hidden the new download task textview
	 * name : tabwidget_txtView_downloadball
	 */
	public void setDownLoadCallback() {
		final TextView tabwidget_txtView_downloadball = (TextView) findViewById(R.id.tabwidget_txtView_downloadball);
		if (tabwidget_txtView_downloadball != null) {
			// Hides the badge at 0 and shows the count otherwise.
			callback = new ActionOne<Integer>() {
				@Override
				public void call(Integer number) {
					if (number == 0) {
						tabwidget_txtView_downloadball.setVisibility(View.GONE);
						tabwidget_txtView_downloadball.setText(String
								.valueOf(number));
					} else {
						tabwidget_txtView_downloadball
								.setVisibility(View.VISIBLE);
						tabwidget_txtView_downloadball.setText(String
								.valueOf(number));
					}
				}
			};
			setDownCallbackList(callback);
			// Called once right away so the badge matches the current download count without
			// waiting for an update.
			callback.call(DownloadFactory
					.downLoadNumber(getApplicationContext()));
		}

	}

	/**
	 * release variables including handler and tabwidget views, close dialog,
	 * remove current activity from activity list
	 */
	@Override
	protected void onDestroy() {
		LetvLog.d("LHY", "GoTO_OnDestroy_Function");
		super.onDestroy();
		release();
		closeDialog();
		if (this instanceof VideoPlayerActivity) {
			LetvLog.e("LHY", "BaseActivity instanceof VideoPlayerActivity");
		} else {
			// Removes this instance wherever it stands. One already removed by deleteActivity is
			// not there any more. VideoPlayerActivity is skipped because onCreate never added it.
			int size = activityList.size();
			LetvLog.d("LHY", "ActivityList.size() = " + size);
			if (size > 0) {
				if (activityList.remove(this)) {
					LetvLog.d("LHY", "GoTODestroy_Remove");
				}
			}
		}
	}

	/**
	 * release variable
	 * <p>
	 * tabwidget_linear_recommend tabwidget_linear_video
	 * tabwidget_linear_performer tabwidget_linear_playlist
	 * tabwidget_linear_more tabwidget_releative tabwidget_button_bg mHandler
	 * mRootLayout
	 * */
	protected void release() {
		tabwidget_linear_recommend = null;
		tabwidget_linear_video = null;
		tabwidget_linear_performer = null;
		tabwidget_linear_playlist = null;
		tabwidget_linear_more = null;
		tabwidget_releative = null;
		tabwidget_button_bg = null;
		// Nulling the handler turns later sendMessage and removeMessage calls into no-ops.
		mHandler = null;
		mRootLayout = null;
		if (gPageNumberNavigator != null) {
			gPageNumberNavigator.release();
			gPageNumberNavigator = null;
		}
	}

	/**
	 * finish current activity
	 */
	@Override
	public void finish() {
		super.finish();
	}

	@Override
	protected void onStart() {
		super.onStart();
		FlurryUtil.onStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Only logs the available memory and threshold.
		ActivityManager actMgr = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
		actMgr.getMemoryInfo(memoryInfo);
		LetvLog.e("Display", "memoryInfo.availMem =" + memoryInfo.availMem);
		LetvLog.e("Display", "memoryInfo.threshold =" + memoryInfo.threshold);
		FlurryUtil.onStop(this);
	}

	/**
	 * (if press back button, it will close loading dialog, finish activity to
	 * previous) otherwise, others do the default operation
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed: it closes the loading dialog and this activity with no animation.
		// Other keys take the default handling.
		boolean result = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			closeDialog();
			finish();
			overridePendingTransition(this);
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	/**
	 * DefaultEventListener Callback the event sent by UpdateUIHandler
	 * */
	@Override
	public void updateUIAction(Message msg) throws Exception {
		switch (msg.what) {
		case LetvTaskMark.CONN_DIALOG_CLOSE:// request network success and close
					// waiting UI
			closeConnectionProgress();
			break;
		case LetvTaskMark.RESPONSE_ERROR:// request network error
			showErrorDialog(getString(com.letv.android.client.music.R.string.conn_filed));
			break;
		case LetvTaskMark.GETIMAGE_KEY:// get bitmap, refresh UI
			// msg.obj must be an ImageResource. An ImageView target takes the bitmap directly.
			// Otherwise the frame must contain default_image and default_progressbar. A null
			// bitmap leaves the view untouched.
			ImageResource resource = (ImageResource) msg.obj;
			Bitmap bm = resource.getBitmap();
			if (bm != null) {
				ImageView imgView = resource.getImageView();
				if (imgView != null) {
					imgView.setImageBitmap(bm);
				} else if (resource.getFrame() != null) {
					FrameLayout frame = resource.getFrame();
					ImageView imgView1 = (ImageView) frame
							.findViewById(R.id.default_image);
					ProgressBar propressbar = (ProgressBar) frame
							.findViewById(R.id.default_progressbar);
					propressbar.setVisibility(View.GONE);
					imgView1.setImageBitmap(bm);
					Animation anim = AnimationUtils.loadAnimation(this,
							R.anim.push_in);
					imgView1.startAnimation(anim);
					Object tag = imgView1.getTag();
					// Images whose default_image tag reads "jp" also get the jingpin background on
					// both the frame and the image.
					if (tag != null && tag.toString().equals("jp")) {
						frame.setBackgroundResource(R.drawable.jingpin_logo_back1);
						imgView1.setBackgroundResource(R.drawable.jingpin_logo_back1);
					}
				}
			}
			break;
		case LetvTaskMark.GETIMAGE_ERROR_KEY:// get bitmap error, hide progress and show error text
			ImageResource resource1 = (ImageResource) msg.obj;
			// The frame must contain default_image_errorTextView and default_progressbar.
			if (resource1.getFrame() != null) {
				FrameLayout frame = resource1.getFrame();

				TextView tvError = (TextView) frame
						.findViewById(R.id.default_image_errorTextView);
				ProgressBar propressbar = (ProgressBar) frame
						.findViewById(R.id.default_progressbar);
				propressbar.setVisibility(View.GONE);
				tvError.setVisibility(View.VISIBLE);
			}
			break;
		}
	}

	/**
	 * Determine whether the key is related with Image
	 * 
	 * @param key
	 *            request flag
	 * @return true key is related with Image , otherwise false
	 */
	private boolean isImgMessage(int key) {
		switch (key) {
		// IMG
		case LetvTaskMark.GETIMAGE_KEY:
			return true;
		default:
			return false;
		}
	}

	/**
	 * onSuccessed default event listener action for network successed, send a
	 * message to close UI unless the key is an image message, then forward
	 * the result.
	 */
	@Override
	public void onSuccessed(int key, Object object) throws Exception {
		// Key 100 is queued on the same handler before the result, with no delay, so the loading
		// view is closed before the result message is handled. Image loads (105) leave the loading
		// view alone.
		if (!isImgMessage(key)) {
			sendMessage(LetvTaskMark.CONN_DIALOG_CLOSE);
		}
		sendMessage(key, object);
	}

	/**
	 * onFailured default event listener action for network error and send a
	 * message to close UI.
	 */
	@Override
	public void onFailured(int key, Object object, Object... params) {
		if (!isImgMessage(key)) {
			sendMessage(LetvTaskMark.CONN_DIALOG_CLOSE);
		}
		// The failed key goes out as a string; updateUIAction ignores it and shows the generic
		// connection error.
		sendMessage(LetvTaskMark.RESPONSE_ERROR, key + "");

		// Only key 123 with exactly one extra parameter also gets the image error view. That
		// parameter must be the ImageResource cast in case 123.
		if (params.length == 1) {
			if (key == LetvTaskMark.GETIMAGE_ERROR_KEY) {
				// image request failed, show the error view
				sendMessage(LetvTaskMark.GETIMAGE_ERROR_KEY, params[0]);
			}
		}
	}

	/**
	 * dialogAction default dialog action implement
	 */
	@Override
	public void dialogAction(int buttonType, Object object) {
	}

	@Override
	public void onClick(View view) {
		clickEvent(view);
	}

	/**
	 * tab event implement, delete previous activities except recommand
	 * activity,keep list clear
	 * 
	 * @param view
	 */
	public void clickEvent(View view) {
		// Tapping the tab that is already current does nothing except the transition call at the
		// end. The recommend tab only finishes, because deleteActivity keeps RecommandActivity in
		// the list and it is what remains once the others close.
		if (view == tabwidget_linear_recommend && CURRENTVALUE != RECOMMAND) {
			CURRENTVALUE = RECOMMAND;
			// deleteActivity runs before startActivity, so the new tab page becomes the only entry
			// after RecommandActivity once it is created.
			deleteActivity();
			finish();
		} else if (view == tabwidget_linear_video && CURRENTVALUE != VIDEO) {
			CURRENTVALUE = VIDEO;
			deleteActivity();
			Intent intent = new Intent(BaseActivity.this,
					VideoActivity.class);
			startActivity(intent);
		} else if (view == tabwidget_linear_performer
				&& CURRENTVALUE != PERFORMER) {
			CURRENTVALUE = PERFORMER;
			deleteActivity();
			Intent intent = new Intent(BaseActivity.this,
					PerformerActivity.class);
			startActivity(intent);
		} else if (view == tabwidget_linear_playlist
				&& CURRENTVALUE != PLAYLIST) {
			CURRENTVALUE = PLAYLIST;
			deleteActivity();
			Intent intent = new Intent(BaseActivity.this,
					PlaylistActivity.class);
			startActivity(intent);
		} else if (view == tabwidget_linear_more && CURRENTVALUE != MORE) {
			CURRENTVALUE = MORE;
			deleteActivity();
			Intent intent = new Intent(BaseActivity.this, MoreActivity.class);
			startActivity(intent);
		}
		overridePendingTransition(this);
	}

	/**
	 * finish and remove every activity except recommand activity from
	 * activitylist
	 */
	private void deleteActivity() {
		int index = activityList.size() - 1;
		// Walks from the end so that removing index i does not shift entries not yet visited. This
		// activity is finished too unless it is a RecommandActivity.
		for (int i = index; i >= 0; i--) {
			Activity ba = activityList.get(i);
			if (!(ba instanceof RecommandActivity)) {
				activityList.remove(i);
				ba.finish();
				overridePendingTransition(ba);
			}
		}
	}

	/**
	 * get the download activity from activitylist
	 * 
	 * @return
	 */
	public static BaseActivity getMoreActivity() {
		BaseActivity base = null;
		int i = activityList.size() - 1;
		// The loop runs down to index 0 and keeps overwriting, so the earliest MoreDownLoad in the
		// list wins. Returns null when there is none.
		for (int j = i; j >= 0; j--) {
			Activity ba = activityList.get(j);
			if (ba instanceof MoreDownLoad) {
				base = (BaseActivity) ba;
			}
		}
		return base;
	}

	/**
	 * Notify each activity in memory to refresh
	 */
	public static void refteshActivity() {
		int i = activityList.size() - 1;
		// Every entry is a BaseActivity because only BaseActivity.onCreate adds to the list. This
		// class's updateUIAction has no case for 89, so the message has an effect only where a
		// subclass handles it.
		for (int j = i; j >= 0; j--) {
			((BaseActivity) activityList.get(j)).sendMessage(DownloadInfoUtil.MESSAGE_WHAT_FINISH, null);
		}
	}

	/**
	 * there is no animation when change activity
	 * 
	 * @param activity
	 */
	public static void overridePendingTransition(Activity activity) {
		// overridePendingTransition(int, int) is looked up by reflection, so on platforms without
		// it the call only logs NoSuchMethodException. The values 0 and 0 select no enter and no
		// exit animation.
		Integer t1 = 0;
		Integer t2 = 0;
		Object[] os = new Object[] { t1, t2 };

		Class activityClass = activity.getClass();
		try {
			java.lang.reflect.Method m = activityClass.getMethod(
					"overridePendingTransition",
					new Class[] { int.class, int.class });
			m.invoke(activity, os);
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
	}

	/**
	 * set tab widget position focus
	 * 
	 * @param value
	 */
	public void setTabWidgetFocusAttr(int value) {
		tabwidget_releative = (FrameLayout) findViewById(R.id.tabwidget_relative);
		tabwidget_button_bg = new Button(BaseActivity.this);
		tabwidget_button_bg.setGravity(Gravity.CENTER_VERTICAL);
		tabwidget_button_bg.setBackgroundResource(R.drawable.tabwidget_focus);

		tabwidget_linear_recommend = (LinearLayout) findViewById(R.id.tabwidget_linear_recommend);
		tabwidget_linear_video = (LinearLayout) findViewById(R.id.tabwidget_linear_video);
		tabwidget_linear_performer = (LinearLayout) findViewById(R.id.tabwidget_linear_performer);
		tabwidget_linear_playlist = (LinearLayout) findViewById(R.id.tabwidget_linear_playlist);
		tabwidget_linear_more = (LinearLayout) findViewById(R.id.tabwidget_linear_more);

		tabwidget_linear_recommend.setOnClickListener(this);
		tabwidget_linear_video.setOnClickListener(this);
		tabwidget_linear_performer.setOnClickListener(this);
		tabwidget_linear_playlist.setOnClickListener(this);
		tabwidget_linear_more.setOnClickListener(this);

		// Index 0 puts the slider behind the tab views already in the frame, so it draws
		// underneath their text.
		tabwidget_releative.addView(tabwidget_button_bg, 0);

		// The slider is a fifth of the width less 4 pixels, leaving a 1 pixel step per slot; for
		// 480 pixels it is 476/5 = 95.
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
				(screenWidth - 4) / 5, FrameLayout.LayoutParams.FILL_PARENT);
		lp.gravity = Gravity.LEFT;
		tabwidget_button_bg.setLayoutParams(lp);

		// This listener consumes every event by returning true, so tab switches come from the
		// ACTION_UP branch below, not from the onClick listeners set above.
		View.OnTouchListener onTouchListener = new View.OnTouchListener() {
			int currentPosition;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (tabwidget_button_bg == null)
					return false;
				int halfWidth = tabwidget_button_bg.getWidth() / 2;
				// getRawX is in screen coordinates, so the slot maths below assume the tab bar
				// spans the full screen width.
				currentPosition = (int) event.getRawX();
				switch (event.getAction()) {
				// 按下
				case MotionEvent.ACTION_DOWN:
					setTabwidgetSliderPosition(currentPosition);
					break;
				// 提起
				case MotionEvent.ACTION_UP:
					// Slot i covers screenWidth*i/5 up to, but not including, screenWidth*(i+1)/5.
					// The slot order is recommend, playlist, video, performer, more, matching
					// value - 101 in setTabWidgetFocus.
					for (int i = 0; i < 5; i++) {
						if (currentPosition >= screenWidth * i / 5
								&& currentPosition < screenWidth * (i + 1) / 5) {
							// Snaps the slider centre to slot i: left edge (screenWidth-4)*i/5 +
							// i, plus half the slider width. With screenWidth 480 and i = 2:
							// 476*2/5 = 190, +2, +47 gives 239.
							setTabwidgetSliderPosition((screenWidth - 4) * i
									/ 5 + halfWidth + i);
							if (i == 0) {
								clickEvent(tabwidget_linear_recommend);
							} else if (i == 1) {
								clickEvent(tabwidget_linear_playlist);
							} else if (i == 2) {
								clickEvent(tabwidget_linear_video);
							} else if (i == 3) {
								clickEvent(tabwidget_linear_performer);
							} else if (i == 4) {
								clickEvent(tabwidget_linear_more);
							}
							break;
						}
					}
					break;
				// 移动
				case MotionEvent.ACTION_MOVE:
					setTabwidgetSliderPosition(currentPosition);
					break;
				}
				return true;
			}
		};

		tabwidget_linear_recommend.setOnTouchListener(onTouchListener);
		tabwidget_linear_video.setOnTouchListener(onTouchListener);
		tabwidget_linear_performer.setOnTouchListener(onTouchListener);
		tabwidget_linear_playlist.setOnTouchListener(onTouchListener);
		tabwidget_linear_more.setOnTouchListener(onTouchListener);
		tabwidget_releative.setOnTouchListener(onTouchListener);
	}

	/**
	 * set tab widget slider's position
	 * 
	 * @param x
	 */
	private void setTabwidgetSliderPosition(Integer x) {
		// x is the slider centre. Requires tabwidget_button_bg and tabwidget_releative from
		// setTabWidgetFocusAttr.
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
				tabwidget_button_bg.getWidth(), tabwidget_releative.getHeight());
		lp.leftMargin = x - tabwidget_button_bg.getWidth() / 2;
		lp.gravity = Gravity.LEFT;
		tabwidget_button_bg.setLayoutParams(lp);
		checkTabwidgetSliderPosition(x);
	}

	/**
	 * set the tab text in correct position has right color ,focus color get
	 * legal value
	 * 
	 * @param x
	 */
	private void checkTabwidgetSliderPosition(Integer x) {
		int n = CURRENTVALUE - 101;
		// w is a slot width plus its 1 pixel step. For screenWidth 480, w = 96 and tab n spans 96n
		// to 96(n+1), both ends excluded.
		int w = (screenWidth - 4) / 5 + 1;
		// Only the current tab's texts change colour: black while the slider centre is inside its
		// slot, grey otherwise. Nothing happens until setTabWidgetFocus has picked those texts;
		// title and comment are always set together.
		if (tvTabwidgetTitle != null) {
			if (x > n * w && x < (n + 1) * w) {
				tvTabwidgetTitle.setTextColor(Color.BLACK);
				tvTabwidgetComment.setTextColor(Color.BLACK);
			} else {
				tvTabwidgetTitle.setTextColor(0xFF666666);
				tvTabwidgetComment.setTextColor(0xFF666666);
			}
		}
	}

	/**
	 * at the correspondant tab, set the text highlight effect
	 * 
	 * @param value
	 */
	public void setTabWidgetFocus(int value) {
		// CURRENTVALUE is static, so the tab chosen here is what every activity's clickEvent
		// compares against.
		CURRENTVALUE = value;
		int n = value - 101;
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
				(screenWidth - 4) / 5,
				FrameLayout.LayoutParams.FILL_PARENT);
		// Same slot formula as the touch snap. For screenWidth 480 and PERFORMER (n = 3): 476*3/5
		// + 3 = 288. Requires setTabWidgetFocusAttr to have created tabwidget_button_bg first.
		lp.leftMargin = (screenWidth - 4) * n / 5 + n;
		lp.gravity = Gravity.LEFT;
		tabwidget_button_bg.setLayoutParams(lp);
		setDownLoadCallback();
		TextView tabwidget_txtView_recommend = null;
		TextView tabwidget_txtView_recommend1 = null;
		TextView tabwidget_txtView_video = null;
		TextView tabwidget_txtView_video1 = null;
		TextView tabwidget_txtView_performer = null;
		TextView tabwidget_txtView_performer1 = null;
		TextView tabwidget_txtView_playlist = null;
		TextView tabwidget_txtView_playlist1 = null;
		TextView tabwidget_txtView_more = null;
		TextView tabwidget_txtView_more1 = null;
		if (value == RECOMMAND) {
			tabwidget_txtView_recommend = (TextView) findViewById(R.id.tabwidget_txtView_recommend);
			tabwidget_txtView_recommend1 = (TextView) findViewById(R.id.tabwidget_txtView_recommend1);
			tabwidget_txtView_recommend.setTextColor(Color.BLACK);
			tabwidget_txtView_recommend1.setTextColor(Color.BLACK);
			tvTabwidgetTitle = tabwidget_txtView_recommend;
			tvTabwidgetComment = tabwidget_txtView_recommend1;
		} else if (value == VIDEO) {
			tabwidget_txtView_video = (TextView) findViewById(R.id.tabwidget_txtView_video);
			tabwidget_txtView_video1 = (TextView) findViewById(R.id.tabwidget_txtView_video1);
			tabwidget_txtView_video.setTextColor(Color.BLACK);
			tabwidget_txtView_video1.setTextColor(Color.BLACK);
			tvTabwidgetTitle = tabwidget_txtView_video;
			tvTabwidgetComment = tabwidget_txtView_video1;
		} else if (value == PERFORMER) {
			tabwidget_txtView_performer = (TextView) findViewById(R.id.tabwidget_txtView_performer);
			tabwidget_txtView_performer1 = (TextView) findViewById(R.id.tabwidget_txtView_performer1);
			tabwidget_txtView_performer.setTextColor(Color.BLACK);
			tabwidget_txtView_performer1.setTextColor(Color.BLACK);
			tvTabwidgetTitle = tabwidget_txtView_performer;
			tvTabwidgetComment = tabwidget_txtView_performer1;
		} else if (value == PLAYLIST) {
			tabwidget_txtView_playlist = (TextView) findViewById(R.id.tabwidget_txtView_playlist);
			tabwidget_txtView_playlist1 = (TextView) findViewById(R.id.tabwidget_txtView_playlist1);
			tabwidget_txtView_playlist.setTextColor(Color.BLACK);
			tabwidget_txtView_playlist1.setTextColor(Color.BLACK);
			tvTabwidgetTitle = tabwidget_txtView_playlist;
			tvTabwidgetComment = tabwidget_txtView_playlist1;
		} else if (value == MORE) {
			tabwidget_txtView_more = (TextView) findViewById(R.id.tabwidget_txtView_more);
			tabwidget_txtView_more1 = (TextView) findViewById(R.id.tabwidget_txtView_more1);
			tabwidget_txtView_more.setTextColor(Color.BLACK);
			tabwidget_txtView_more1.setTextColor(Color.BLACK);
			tvTabwidgetTitle = tabwidget_txtView_more;
			tvTabwidgetComment = tabwidget_txtView_more1;
		}
	}

	/**
	 * get a real page parent FrameLayout
	 * <p>
	 * because of the indifference FrameLayout name of each page, so here
	 * judgement different FrameLayout distinguish the different pages
	 * 
	 * @return
	 */
	protected FrameLayout getRootLayout() {
		// Cached after the first lookup. The first matching instanceof wins, so a subclass of a
		// listed class must be tested before its parent. A class not listed gets null.
		if (mRootLayout != null) {
			return mRootLayout;
		}
		if (this instanceof RecommandActivity) {// recommand
			mRootLayout = (FrameLayout) findViewById(R.id.recommandactivity_rootLayout);
		} else if (this instanceof VideoActivity) {// video
			mRootLayout = (FrameLayout) findViewById(R.id.videoactivity_rootLayout);
		} else if (this instanceof PerformerActivity) {// performer
			mRootLayout = (FrameLayout) findViewById(R.id.performer_rootLayout);
		} else if (this instanceof PerformerChildActivity) {// performer
			mRootLayout = (FrameLayout) findViewById(R.id.performerchild_rootLayout);
		} else if (this instanceof PlaylistActivity) {// playlist
			mRootLayout = (FrameLayout) findViewById(R.id.playlist_rootLayout);
		} else if (this instanceof SubPlayList) {// playlist
			mRootLayout = (FrameLayout) findViewById(R.id.subplaylist_rootLayout);
		} else if (this instanceof MyPlayList) {// myplaylist
			mRootLayout = (FrameLayout) findViewById(R.id.myplaylist_rootLayout);
		} else if (this instanceof SubMyPlayList) {// myplaylist
			mRootLayout = (FrameLayout) findViewById(R.id.submyplaylist_rootLayout);
		} else if (this instanceof MoreActivity) {// more
			mRootLayout = (FrameLayout) findViewById(R.id.moreactivity_rootLayout);
		}
		else if (this instanceof MoreAbout) {// More One
			mRootLayout = (FrameLayout) findViewById(R.id.othermore_rootLayout);
		} else if (this instanceof MoreDownLoad) {// More One
			mRootLayout = (FrameLayout) findViewById(R.id.othermore_rootLayout);
		} else if (this instanceof MoreFeedback) {// More One
			mRootLayout = (FrameLayout) findViewById(R.id.othermore_rootLayout);
		} else if (this instanceof MoreInstall) {// More One
			mRootLayout = (FrameLayout) findViewById(R.id.othermore_rootLayout);
		} else if (this instanceof MoreRecord) {// More One
			mRootLayout = (FrameLayout) findViewById(R.id.othermore_rootLayout);
		} else if (this instanceof MoreWeiboSet) {// More One
			mRootLayout = (FrameLayout) findViewById(R.id.othermore_rootLayout);
		} else if (this instanceof MoreWeiboSquare) {// More One
			mRootLayout = (FrameLayout) findViewById(R.id.othermore_rootLayout);
		} else if (this instanceof SearchActivity) {// search
			mRootLayout = (FrameLayout) findViewById(R.id.searchactivity_rootLayout);
		} else if (this instanceof SearchResultActivity) {// searchresult
			mRootLayout = (FrameLayout) findViewById(R.id.searchresultactivity_rootLayout);
		} else if (this instanceof PlayerFinishPage) {// PlayerFinishPage
			mRootLayout = (FrameLayout) findViewById(R.id.playfinishactivity_rootLayout);
		} else if (this instanceof VideoPlayerActivity) {// VideoPlayer
			mRootLayout = (FrameLayout) findViewById(R.id.videoplayeractivity_rootLayout);
		}

		else if (this instanceof WeiboUser) {
			mRootLayout = (FrameLayout) findViewById(R.id.weibo_user_rootLayout);
		} else if (this instanceof WeiboShare) {
			mRootLayout = (FrameLayout) findViewById(R.id.weiboshare_rootLayout);
		} else if (this instanceof WeiboTrend) {
			mRootLayout = (FrameLayout) findViewById(R.id.weibotrend_rootLayout);
		}

		return mRootLayout;
	}

	/**
	 * detect network connection
	 * 
	 * @param _activity
	 * @return
	 */
	public boolean hasInternet(Activity _activity) {
		ConnectivityManager manager = (ConnectivityManager) _activity
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// No active network counts as no internet.
		if (info != null) {
			return info.isAvailable();
		} else {
			return false;
		}
	}

	/**
	 * get one paging component class
	 * 
	 * @return
	 */
	protected PageNumberNavigator getPageNumberNavigator() {
		if (gPageNumberNavigator == null) {
			gPageNumberNavigator = new PageNumberNavigator(this);
		}
		return gPageNumberNavigator;
	}

	/**
	 * setHiddenPageNumberTouchView
	 * <p>
	 * Ontouch the page (contains listview ,checkbox, button etc view), hidden
	 * number navigator
	 * 
	 * @param views
	 */
	protected void setHiddenPageNumberTouchView(View... views) {
		for (View view : views) {
			if (view instanceof ListView) {
				getPageNumberNavigator().setListView((ListView) view);
			}
			view.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					getPageNumberNavigator().hiddenNumbers();
					// Returns false so the view still gets its normal touch handling.
					return false;
				}
			});

		}

	}

	/**
	 * Static, so one DialogConnection, built from the first activity that asks, is shared by all
	 * later activities.
	 */
	private DialogConnection getDialogConnection() {
		if (sDialogConnection == null) {
			sDialogConnection = new DialogConnection(BaseActivity.this);
		}
		return sDialogConnection;
	}

	/**
	 * send a message to inform UI update, message delay time equals 0 ms
	 * 
	 * @param Message_what
	 *            Message what value
	 */
	public void sendMessage(int Message_what) {
		sendMessage(Message_what, 0L);
	}

	/**
	 * send a message to inform UI update, message delay time equals 0 ms
	 * 
	 * @param Message_what
	 *            Message what value
	 * @param Message_obj
	 *            Message obj value
	 */
	public void sendMessage(int Message_what, Object Message_obj) {
		sendMessage(Message_what, Message_obj, 0L);
	}

	/**
	 * send a message to inform UI update
	 * 
	 * @param Message_what
	 *            Message what value
	 * @param delaytime
	 *            Message delay time
	 */
	public void sendMessage(int Message_what, long delaytime) {
		sendMessage(Message_what, null, delaytime);
	}

	/**
	 * send a message to inform UI update
	 * 
	 * @param Message_what
	 *            Message what value
	 * @param Message_obj
	 *            Message obj
	 * @param delaytime
	 *            Message delay time
	 */
	public void sendMessage(int Message_what, Object Message_obj, long delaytime) {
		// After release() has set mHandler to null, messages are dropped without error.
		if (mHandler != null) {
			Message msg = new Message();
			msg.obj = Message_obj;
			msg.what = Message_what;
			mHandler.sendMessageDelayed(msg, delaytime);
		}
	}

	/**
	 * remove messages with target flags
	 * 
	 * @param Message_what
	 *            target value of messages will be removed
	 */
	public void removeMessage(int Message_what) {
		if (mHandler != null) {
			mHandler.removeMessages(Message_what);
		}
	}

	/**
	 * start an activity to do something with className ,transfer parcelable
	 * data
	 * 
	 * @param className
	 *            the destination activity class name
	 * @param parcelable
	 *            Parcelable data
	 */
	public void startActivity(Class<?> className, ObjectParcelable parcelable) {
		Intent intent = new Intent();
		if (parcelable != null) {
			Bundle bundle = new Bundle();
			// Stored under ParcelableKey, the same key getParcelableIntent reads back. Without
			// data the intent carries no extras.
			bundle.putParcelable(ParcelableKey, parcelable);
			intent.putExtras(bundle);
		}
		intent.setClass(this, className);
		startActivity(intent);
		overridePendingTransition(this);
	}

	/**
	 * start an activity to do something with className
	 * 
	 * @param className
	 *            the destination activity class name
	 */
	public void startActivity(Class<?> className) {
		startActivity(className, null);
	}

	/**
	 * start an activity to do something with className ,transfer parcelable
	 * data
	 * 
	 * @param className
	 *            the destination activity class name
	 * @param parcelable
	 *            Parcelable data
	 */
	public void startActivityForResult(Class<?> className,
			ObjectParcelable parcelable) {
		Intent intent = new Intent();
		if (parcelable != null) {
			Bundle bundle = new Bundle();
			bundle.putParcelable(ParcelableKey, parcelable);
			intent.putExtras(bundle);
		}
		intent.setClass(this, className);
		// The request code is always 1.
		startActivityForResult(intent, 1);
		overridePendingTransition(this);
	}

	/**
	 * start an activity to do something with className
	 * 
	 * @param className
	 *            the destination activity class name
	 */
	public void startActivityForResult(Class<?> className) {
		startActivityForResult(className, null);
	}

	/**
	 * get the parcelable data from current activity
	 * 
	 * @return Parcelable data
	 */
	public ObjectParcelable getParcelableIntent() {
		ObjectParcelable parcelable = null;
		Bundle bundle = getIntent().getExtras();
		// Returns null when the intent has no extras or no entry under ParcelableKey.
		if (bundle != null) {
			parcelable = (ObjectParcelable) bundle
					.getParcelable(ParcelableKey);
		}
		return parcelable;
	}

	/**
	 * show dialog with the given dialog type and operate id
	 * 
	 * @param dialogType
	 *            dialog type flag
	 * @param operateId
	 *            operate flag
	 */
	@Override
	public void showDialog(int dialogType, int operateId) {
		// A live dialog is reused and rebound to this activity and type, so values set by
		// setDialogValue just before are kept.
		if (andialog == null) {
			andialog = new AnDialog(this, dialogType);
		} else {
			andialog.setActivity_(this);
			andialog.setType_(dialogType);
		}
		andialog.setId(operateId);
		andialog.createDialog();
		andialog.show();
	}

	/**
	 * close dialog, release variable
	 */
	public void closeDialog() {
		if (andialog != null) {
			andialog.close();
			// Cleared so the next setDialogValue starts from a fresh AnDialog rather than from the
			// old values.
			andialog = null;
		}
	}

	/**
	 * show progress dialog
	 * 
	 * @param totalPageNum
	 *            the total page number of progress bar
	 * @param currentPageNum
	 *            the current page number of progress bar
	 */
	public void setDialogValue(int totalPageNum, int currentPageNum) {
		setDialogValue(null, null, 0, null, null, totalPageNum, currentPageNum);
	}

	/**
	 * show dialog with message , other elements' default value
	 * 
	 * @param message
	 *            show message
	 */
	public void setDialogValue(String message) {
		setDialogValue(null, message, 0, null, null, 0, 0);
	}

	/**
	 * show dialog with message and title, other dialog elements' default value
	 * 
	 * @param title
	 *            dialog's title
	 * @param message
	 *            dialog show message
	 */
	public void setDialogValue(String title, String message) {
		setDialogValue(title, message, 0, null, null, 0, 0);
	}

	/**
	 * show dialog with icon and message, other dialog elements' default value
	 * 
	 * @param message
	 *            dialog show message
	 * @param iconId
	 *            icon resource id
	 */
	public void setDialogValue(String message, int iconId) {
		setDialogValue(null, message, iconId, null, null, 0, 0);
	}

	/**
	 * show dialog with title, message and icon, other dialog elements' default
	 * value
	 * 
	 * @param title
	 *            dialog's title
	 * @param message
	 *            dialog show message
	 * @param iconId
	 *            icon resource id
	 */
	public void setDialogValue(String title, String message, int iconId) {
		setDialogValue(title, message, iconId, null, null, 0, 0);
	}

	/**
	 * show dialog with title, message, button text1 and button text2 , other
	 * dialog elements' default value
	 * <p>
	 * button text1 and button text2 will be shown as button's text view
	 * 
	 * @param title
	 *            dialog's title
	 * @param message
	 *            dialog show message
	 * @param buttonText1
	 *            button text1
	 * @param buttonText2
	 *            button text2
	 */
	public void setDialogValue(String title, String message,
			String buttonText1, String buttonText2) {
		setDialogValue(title, message, 0, buttonText1, buttonText2, 0, 0);
	}

	/**
	 * show dialog with following details
	 * 
	 * @param title
	 *            dialog's title
	 * @param message
	 *            dialog show message
	 * @param iconId
	 *            icon resource id
	 * @param buttonText1
	 *            button text1
	 * @param buttonText2
	 *            button text2
	 * @param totalPageNum
	 *            the total page number of progress bar
	 * @param currentPageNum
	 *            the current page number of progress bar
	 */
	public void setDialogValue(String title, String message, int iconId,
			String buttonText1, String buttonText2, int totalPageNum,
			int currentPageNum) {
		// Builds the dialog without an activity; showDialog binds it later. Null texts and a 0
		// icon are filled with the resource defaults below, while 0 page numbers pass through
		// unchanged.
		if (andialog == null) {
			andialog = new AnDialog();
		}
		andialog.setDialogValue(title, message, iconId, buttonText1,
				buttonText2, totalPageNum, currentPageNum);
		if (andialog.getTitle() == null) {
			andialog.setTitle(getString(R.string.dialog_title));
		}
		if (andialog.getMessage() == null) {
			andialog.setMessage(getString(R.string.dialog_message));
		}
		if (andialog.getIcon() == 0) {
			andialog.setIcon(R.drawable.dialog_icon);
		}
		if (andialog.getButtontext1() == null) {
			andialog.setButtontext1(getString(R.string.sure));
		}
		if (andialog.getButtontext2() == null) {
			andialog.setButtontext2(getString(R.string.cancel));
		}
	}

	/**
	 * show error dialog with error message
	 * 
	 * @param message
	 *            dialog show message
	 */
	public void showErrorDialog(String message) {
		showErrorDialog(getString(R.string.dialog_title), message);
	}

	/**
	 * show error dialog with error title and message
	 * 
	 * @param title
	 *            dialog's title
	 * @param message
	 *            dialog show message
	 */
	public void showErrorDialog(String title, String message) {
		// Both null button texts fall back to the sure and cancel strings in setDialogValue.
		setDialogValue(title, message, R.drawable.error, null, null, 0, 0);
		showDialog(AnDialog.DIALOG_MESSAGE, AnDialog.ONEDIALOG);
	}

	/**
	 * show message dialog with message
	 * 
	 * @param message
	 *            dialog show message
	 */
	public void showMessageDialog(String message) {
		showMessageDialog(getString(R.string.dialog_title), message);
	}

	/**
	 * show message dialog with message and title
	 * 
	 * @param title
	 *            dialog's title
	 * @param message
	 *            dialog show message
	 */
	public void showMessageDialog(String title, String message) {
		showMessageDialog(title, message,
				android.R.drawable.ic_dialog_alert);
	}

	/**
	 * show message dialog with following details
	 * 
	 * @param title
	 *            dialog's title
	 * @param message
	 *            dialog show message
	 * @param iconId
	 *            icon resource id
	 */
	public void showMessageDialog(String title, String message, int iconId) {
		setDialogValue(title, message, iconId,
				null, null, 0, 0);
		showDialog(AnDialog.DIALOG_MESSAGE, AnDialog.ONEDIALOG);
	}

	/**
	 * show connection dialog with message, navigator has default height
	 * <p>
	 * connection dialog show process when load data
	 * 
	 * @param message
	 *            dialog show message
	 */
	public void showConnectionDialog(String message) {
		showConnectionDialog(getString(R.string.dialog_title), message, false);
	}

	/**
	 * showConnectionDialogHiddenBottom
	 * <p>
	 * navigator has no bottom
	 * 
	 * @param message
	 *            dialog show message
	 */
	public void showConnectionDialogHiddenBottom(String message) {
		showConnectionDialog(getString(R.string.dialog_title), message, true);
	}

	/**
	 * show connection dialog with following details
	 * <p>
	 * connection dialog show process when load data
	 * 
	 * @param title
	 *            dialog's title
	 * @param message
	 *            dialog show message
	 * @param hiddenNavigator
	 *            control navigator visibility, if it is true,set navigation bar
	 *            bottom to 0
	 */
	public void showConnectionDialog(String title, String message,
			boolean hiddenNavigator) {
		DialogConnection dialog = getDialogConnection();
		dialog.setContent(message);
		FrameLayout f = (FrameLayout) dialog.getView();
		ViewParent parent = f.getParent();
		// The loading view is one shared instance moved between activities. It must be detached
		// from its previous parent before addView, which rejects a child that still has a parent.
		// The cast assumes that parent is a FrameLayout.
		if (parent != null) {
			FrameLayout fp = (FrameLayout) parent;
			fp.removeView(f);
		}
		getRootLayout().addView(f);
		FrameLayout temp = (FrameLayout) f.getChildAt(0);
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) temp
				.getLayoutParams();
		// navigatorHeight keeps the bottom margin seen at the first call, before any hidden call
		// wrote 0 into the same shared view. Later calls that show the navigator restore it.
		if (navigatorHeight == -1) {
			navigatorHeight = params.bottomMargin;
		}
		params.bottomMargin = hiddenNavigator ? 0 : navigatorHeight;
		temp.setLayoutParams(params);
	}

	/**
	 * close Connection Progress View
	 */
	public void closeConnectionProgress() {
		// Removes the view from this activity's root only. If the shared view sits under another
		// root, or under none, nothing changes.
		FrameLayout root = getRootLayout();
		View v = getDialogConnection().getView();
		root.removeView(v);
	}

	/**
	 * ViewPlay information
	 * 
	 * @param vi
	 */
	public void ViewPlay(VideoItem vi) {
		PlayerInfo PlayerInfo = new PlayerInfo();
		PlayerInfo.PlayerItem item = PlayerInfo.getPlayerItem();
		item.setVideoid(vi.getStrvid());
		item.setStricon(vi.getStricon());
		item.setVideosinger(vi.getStractor());
		item.setStractorid(vi.getStractorid());
		item.setStrStory(vi.getStrstory());
		item.setVideotitle(vi.getStrsong());
		item.setStrdetail(vi.getStrintro());
		item.setStrplayurl(vi.getStrplayurl());
		item.setStrdownloadurl(vi.getStrdownurl());
		item.setStrsize(vi.getStrsize());
		// A soft-cached icon bitmap, when present, becomes the player's loading image.
		Bitmap bitmap = InflateImageTask.getCacheImage(vi.getStricon(),
				InflateImageTask.CACHE_TYPE_SOFT);
		if (bitmap != null) {
			item.setLoading_image(bitmap);
		}
		ObjectParcelable parcelable = new ObjectParcelable();
		PlayerInfo.addItem(item);
		// The PlayerInfo travels through the static VideoPlayerActivity.playerInfo, not the
		// intent; the ObjectParcelable sent is empty.
		VideoPlayerActivity.playerInfo = PlayerInfo;
		startActivity(VideoPlayerActivity.class, parcelable);
	}
}
