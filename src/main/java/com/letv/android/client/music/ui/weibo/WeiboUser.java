/*
 * Shows one microblog user's profile as a list header, with that user's statuses below it, and
 * lets the viewer follow or unfollow the user, or post a status when the profile is the viewer's
 * own. initData sends two background requests through LetvTaskManager, one for the profile and one
 * for page 1 of the statuses. updateUIAction takes each result by its message code and fills the
 * header, or builds or extends the list adapter. curPage, getMore and the footer's enabled state
 * work together so that only one load-more request is outstanding at a time. onCreate must set the
 * target user id before initData runs, because initData and showWeiboUserInfo call equals on it.
 */
package com.letv.android.client.music.ui.weibo;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import weibo4andriod.Status;
import weibo4andriod.User;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.letv.android.client.music.AnDialog;
import com.letv.android.client.music.ObjectParcelable;
import com.letv.android.client.music.R;
import com.letv.android.client.music.event.LetvTaskManager;
import com.letv.android.client.music.util.LetvTaskMark;
import com.letv.android.client.music.util.SysUtil;

import java.util.ArrayList;
import java.util.List;

/*
 * 显示微博用户信息及其微博列表,可关注或取消关注该用户
 * */

public class WeiboUser extends WeiboPage {

	/**
	 * Key under which onCreate finds the target user id in the map of the ObjectParcelable passed
	 * with the intent.
	 */
	public static String WEIBO_USER_ID = "WeiboTargetUserId";
	private User weiboUser;
	/**
	 * Must be non-null before initData runs, since both initData and showWeiboUserInfo call equals
	 * on it.
	 */
	public String strWeiboTargetUserId;// 要进入微博用户的ID
	/**
	 * A first-page response replaces this list. A load-more response appends to it in place, and
	 * the adapter is then notified.
	 */
	private List<Status> weiboUserList; // 用户信息中微博信息
	private ListView lstViwUserWeibo; // listview对象
	private ImageView imgViwUserPic; // 用户头像
	/**
	 * Footer of the list. It is disabled while a load-more request is outstanding and enabled
	 * again when that request succeeds, comes back empty or fails.
	 */
	TextView txtGetMore; // 获取更多
	private WeiboAdapter weiboAdapter;
	private ProgressBar prgLoadingTitleBarWeibo;// 标题刷新图片
	private ImageView imgViwWriteWeibo;
	private ImageView imgViwRefreshWeibo;
	private LinearLayout isLoadingWeibo;
	/**
	 * initData resets this to 1, and each footer tap raises it before the request is sent. For
	 * example, with page 1 shown, a tap asks for page 2. A failed load-more lowers it back to 1.
	 */
	private int curPage = 1;
	// 每次查询新的页数,如:当前页PAGE=1时,再次获取为2
	private boolean getMore = false; // 当前请求是否为加载更多

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weibo_user);
		setTabWidgetFocusAttr(MORE);

		 // The target id has to be read here, before initData uses it.
		 ObjectParcelable obj = getParcelableIntent();
		 if (obj != null) {
		 this.strWeiboTargetUserId = (String) obj.map.get(WEIBO_USER_ID);
		 }
		// init looks up every view used below, so it must run before the listeners are set and
		// before initData.
		init();
		imgViwWriteWeibo.setOnClickListener(this);
		imgViwRefreshWeibo.setOnClickListener(this);
		initData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		setTabWidgetFocus(MORE);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The picture set by inflateImage is replaced with the default drawable. Only a later
		// profile response sets it again, and onResume does not send one.
		prgLoadingTitleBarWeibo.setVisibility(View.INVISIBLE);
		imgViwUserPic.setBackgroundResource(R.drawable.default_weibouser);
	}

	/**
	 * Adds the header and footer while the list still has no adapter. An adapter is set only
	 * later, when the first status page arrives.
	 */
	private void init() {
		prgLoadingTitleBarWeibo = (ProgressBar) findViewById(R.id.prgLoadingTitleBarWeibo);

		lstViwUserWeibo = (ListView) findViewById(R.id.lstViwUserWeibo);
		imgViwWriteWeibo = (ImageView) findViewById(R.id.imgViwWriteWeibo);
		imgViwRefreshWeibo = (ImageView) findViewById(R.id.imgViwRefreshWeibo);
		isLoadingWeibo = (LinearLayout) findViewById(R.id.isLoadingWeibo);
		// 用户信息头部
		LinearLayout lincontainer = (LinearLayout) View.inflate(this,
				R.layout.weibo_userinfo, null);
		txtGetMore = new TextView(this);
		txtGetMore.setGravity(Gravity.CENTER);
		txtGetMore.setText(R.string.getMore);
		// The single-argument setTextSize takes scaled pixels, so this is 40sp.
		txtGetMore.setTextSize(40);
		txtGetMore.setBackgroundResource(R.color.white);
		lstViwUserWeibo.addFooterView(txtGetMore);

		lstViwUserWeibo.addHeaderView(lincontainer);

		imgViwUserPic = (ImageView) findViewById(R.id.imgViwUserPic);

		txtGetMore.setOnClickListener(this);

	}

	// 处理主线程消息,更新界面
	@Override
	public void updateUIAction(Message msg) throws Exception {
		// Handles each result in turn by its message code. One message can end a request on the
		// list, the follow button or the send dialog.
		super.updateUIAction(msg);
		// 101 hides both loading indicators. A failed load-more also frees the footer, and the
		// next tap asks for the same page again.
		if (msg.what == LetvTaskMark.RESPONSE_ERROR) {
			prgLoadingTitleBarWeibo.setVisibility(View.INVISIBLE);
			isLoadingWeibo.setVisibility(View.INVISIBLE);
			if (getMore && "118".equals(msg.obj)) {
				getMore = false;
				curPage--;
				txtGetMore.setEnabled(true);
			}
		}

		// 获取用户微博信息
		if (msg.what == LetvTaskMark.WEIBO_GET_USERINFO_KEY) {
			if (msg.obj != null) {
				weiboUser = (User) msg.obj;
				showWeiboUserInfo();
				lstViwUserWeibo.setVisibility(View.VISIBLE);
				prgLoadingTitleBarWeibo.setVisibility(View.INVISIBLE);
				isLoadingWeibo.setVisibility(View.INVISIBLE);
			}
		} else if (msg.what == LetvTaskMark.WEIBO_GET_USERLIST_KEY) {
			// 用户微博列表
			if (msg.obj != null) {

				List<Status> tempweiboUserList = (List<Status>) msg.obj;

				// An empty page, first or later, is turned into 223, which shows the no-more
				// toast. An empty first page still sets the (empty) adapter below, as the list
				// draws its header, the user's info, only once it has one.
				boolean empty = SysUtil.isEmptyList(tempweiboUserList);
				if (empty) {
					sendMessage(WeiboPage.SHOW_NO_MORE_WEIBO);
				}
				// Load-more case. The new page is appended after the current last row, so page 2's
				// ten items follow page 1's ten items.
				if (getMore && !empty) {
					getMore = false;
					weiboUserList.addAll(weiboUserList.size(),
							tempweiboUserList);
					txtGetMore.setEnabled(true);
					prgLoadingTitleBarWeibo.setVisibility(View.INVISIBLE);
					weiboAdapter.notifyDataSetChanged();
				} else if (!getMore) {
					weiboUserList = tempweiboUserList;
					try {
						weiboAdapter = new WeiboAdapter(this,
								R.layout.itemlist_weibo, weiboUserList);
						lstViwUserWeibo.setAdapter(weiboAdapter);
					} catch (Exception e) {
					}
				}
			} else if (getMore) {
				// A load-more that returns no page is handled as a failed one.
				sendMessage(LetvTaskMark.RESPONSE_ERROR, "118");
			}

		} else if (msg.what == WeiboPage.SHOW_NO_MORE_WEIBO) {
			// 没有更多数据

			getMore = false;
			// Releases the footer so a later tap can try the next page again.
			txtGetMore.setEnabled(true);
			prgLoadingTitleBarWeibo.setVisibility(View.INVISIBLE);
			Toast.makeText(WeiboUser.this, getString(R.string.noMore),
					Toast.LENGTH_SHORT).show();
		} else if (msg.what == LetvTaskMark.WEIBO_CANCELFOCUS_KEY) {
			// A non-null result means the unfollow succeeded, so the button switches to its follow
			// look. On null only the spinner is hidden and the button keeps its state.
			if (msg.obj != null) {
				prgLoadingTitleBarWeibo.setVisibility(View.INVISIBLE);
				Button btnFocus = (Button) findViewById(R.id.btnFocus);
				btnFocus.setBackgroundResource(R.drawable.btn_attention_nor);
				btnFocus.setText(getString(R.string.focusHim));
			} else {
				prgLoadingTitleBarWeibo.setVisibility(View.INVISIBLE);
			}
		} else if (msg.what == LetvTaskMark.WEIBO_FOCUS_KEY) {
			// Mirror of the unfollow case: on success the button switches to its unfollow look.
			if (msg.obj != null) {
				prgLoadingTitleBarWeibo.setVisibility(View.INVISIBLE);
				Button btnFocus = (Button) findViewById(R.id.btnFocus);
				btnFocus.setBackgroundResource(R.drawable.btn_unattention_nor);
				btnFocus.setText(getString(R.string.noFocus));
			} else {
				prgLoadingTitleBarWeibo.setVisibility(View.INVISIBLE);
			}
		} else if (msg.what == LetvTaskMark.WEIBO_SEND_KEY) {
			// Only a successful send shows a toast here. A null result shows nothing in this
			// branch.
			if (msg.obj != null) {
				Toast.makeText(WeiboUser.this, getString(R.string.sendWeiboSucceed),
						Toast.LENGTH_SHORT).show();
			}
		}

	}

	@Override
	public void clickEvent(View v) {
		// Dispatches by the id of the clicked view: footer, follow button, refresh icon or compose
		// icon.
		super.clickEvent(v);
		int clickId = v.getId();
		// The flags are set before the request is sent, so the response can tell it is a
		// load-more. For example, curPage goes from 1 to 2 and the request arguments are the user
		// id and 2.
		if (clickId == txtGetMore.getId()) {
			prgLoadingTitleBarWeibo.setVisibility(View.VISIBLE);
			txtGetMore.setEnabled(false);
			curPage++;
			getMore = true;
			// The argument order is the user id and then the page number, the same order initData
			// uses.
			ArrayList<Object> arrList = new ArrayList<Object>();
			arrList.add(strWeiboTargetUserId);
			arrList.add(curPage);
			LetvTaskManager.getInstance().dogetWeiboDataTask(this,
					LetvTaskMark.WEIBO_GET_USERLIST_KEY, arrList);
		} else if (clickId == R.id.btnFocus) { // 按的是按键
			prgLoadingTitleBarWeibo.setVisibility(View.VISIBLE);
			String[] tokenAndSecret = SysUtil.getTokenAndTokenSecret(WeiboUser.this);
			String token = tokenAndSecret[0];
			String tokenSecret = tokenAndSecret[1];
			// Asks isFocus at click time, with the stored token and secret, whether the viewer
			// already follows the user. If so the click unfollows, otherwise it follows.
			if (isFocus(strWeiboTargetUserId, token, tokenSecret)) {
				// 取消关注
				LetvTaskManager.getInstance().dogetWeiboDataTask(this,
						LetvTaskMark.WEIBO_CANCELFOCUS_KEY, strWeiboTargetUserId);
			} else {
				LetvTaskManager.getInstance().dogetWeiboDataTask(this,
						LetvTaskMark.WEIBO_FOCUS_KEY, strWeiboTargetUserId);
			}
		} else if (clickId == R.id.imgViwRefreshWeibo) {
			
			// Reloads both the profile and page 1. initData sets curPage back to 1.
			initData();
		} else if (clickId == R.id.imgViwWriteWeibo) {
			setDialogValue(getString(R.string.talkSome),null, getString(R.string.send),
					getString(R.string.cancel));
			// The text the user types comes back through dialogAction once a button is pressed.
			showDialog(AnDialog.DIALOG_WEIBO_Send, AnDialog.ONEDIALOG);
		}

	}

	/**
	 * Resets to page 1 and hides the list behind the loading view. It then requests the profile
	 * and the first status page. The list becomes visible again only when the profile arrives.
	 */
	private void initData() {
		curPage = 1;
		prgLoadingTitleBarWeibo.setVisibility(View.VISIBLE);
		String weiboUserId = String.valueOf(SysUtil
				.getWeiboUserId(WeiboUser.this));
		// The compose icon appears only when the shown user is the signed-in user.
		imgViwWriteWeibo.setVisibility(strWeiboTargetUserId
				.equals(weiboUserId) ? View.VISIBLE : View.GONE);
		lstViwUserWeibo.setVisibility(View.INVISIBLE);
		isLoadingWeibo.setVisibility(View.VISIBLE);
		LetvTaskManager.getInstance().dogetWeiboDataTask(this,
				LetvTaskMark.WEIBO_GET_USERINFO_KEY, strWeiboTargetUserId);
		ArrayList<Object> arrList = new ArrayList<Object>();
		arrList.add(strWeiboTargetUserId);
		arrList.add(curPage);
		LetvTaskManager.getInstance().dogetWeiboDataTask(this, LetvTaskMark.WEIBO_GET_USERLIST_KEY,
				arrList);
	}

	/**
	 * Called once a profile arrives. It fills the header, and the four counts are turned into text
	 * through StringBuilder. It then sets the follow button's visibility, look and listener, so
	 * the button has no click handler before the first profile is shown.
	 */
	public void showWeiboUserInfo() {
		ImageView imgViwWeiboV = (ImageView) findViewById(R.id.imgViwWeiboV);
		TextView txtWeiboUserName = (TextView) findViewById(R.id.txtWeiboUserName);
		// 关注 取消关注按钮
		Button btnFocus = (Button) findViewById(R.id.btnFocus);
		// 所在地点
		TextView txtUserAddress = (TextView) findViewById(R.id.txtUserAddress);
		// 用户简介
		TextView txtUserIntro = (TextView) findViewById(R.id.txtUserIntro);
		TextView txtFocusNum = (TextView) findViewById(R.id.txtFocusNum); // 关注
		TextView txtFansNum = (TextView) findViewById(R.id.txtFansNum); // 粉丝
		TextView txtWeiboNum = (TextView) findViewById(R.id.txtWeiboNum); // 微博
		TextView txtTrendsNum = (TextView) findViewById(R.id.txtTrendsNum); // 动态
		if (weiboUser != null) {
			txtWeiboUserName.setText(weiboUser.getName());
			txtUserAddress.setText(weiboUser.getLocation());
			txtUserIntro.setText(weiboUser.getDescription());
			txtFocusNum.setText(new StringBuilder().append(
					weiboUser.getFriendsCount()).toString());
			txtFansNum.setText(new StringBuilder().append(
					weiboUser.getFollowersCount()).toString());
			txtWeiboNum.setText(new StringBuilder().append(
					weiboUser.getStatusesCount()).toString());
			txtTrendsNum.setText(new StringBuilder().append(
					weiboUser.getFavouritesCount()).toString());

			inflateImage(imgViwUserPic, weiboUser.getProfileImageURL()
					.toString());
			imgViwWeiboV.setVisibility(weiboUser.isVerified() ? View.VISIBLE
					: View.GONE);

		}
		String[] tokenAndSecret = SysUtil.getTokenAndTokenSecret(WeiboUser.this);
		String token = tokenAndSecret[0];
		String tokenSecret = tokenAndSecret[1];
		String weiboUserId = String.valueOf(SysUtil
				.getWeiboUserId(WeiboUser.this));
		// The follow button is hidden on the viewer's own profile.
		btnFocus
				.setVisibility(strWeiboTargetUserId.equals(weiboUserId) ? View.GONE
						: View.VISIBLE);

		// The button's look follows the current relationship: the unfollow look if isFocus reports
		// the viewer already follows the user, the follow look otherwise.
		if (isFocus(strWeiboTargetUserId, token, tokenSecret)) {
			btnFocus.setBackgroundResource(R.drawable.btn_unattention_nor);
			btnFocus.setText(getString(R.string.noFocus));
		} else {

			btnFocus.setBackgroundResource(R.drawable.btn_attention_nor);
			btnFocus.setText(getString(R.string.focusHim));
		}
		btnFocus.setOnClickListener(this);

	}

	public void changeTxtPartColor(String strSource, int textLength) {
		// 改变字体的颜色
		int pos = 0;
		final ForegroundColorSpan color = new ForegroundColorSpan(
				R.color.lowBlue);
		SpannableStringBuilder builder = new SpannableStringBuilder(strSource);
		builder.setSpan(color, pos, textLength,
				Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
	}

	/**
	 * Reacts only to the send dialog of type DIALOG_WEIBO_Send with id ONEDIALOG, and within it
	 * only to the positive button.
	 */
	@Override
	public void dialogAction(int buttonType, Object contentView) {
		super.dialogAction(buttonType, contentView);
		if (andialog != null && andialog.getType() == AnDialog.DIALOG_WEIBO_Send
				&& andialog.getId() == AnDialog.ONEDIALOG) {
			if (buttonType == AlertDialog.BUTTON_POSITIVE) {// 确定按钮被点击事件
				View diaLayout = (View) contentView;
				EditText edtStatue = (EditText) diaLayout
						.findViewById(R.id.edtStatue);
				// The status is a "#" followed by the typed text, then the client-name string,
				// then the client download link.
				String strStatue = "#" + edtStatue.getText().toString() + getString(R.string.letvClient) +  "http://mobile.musicclient.example/index.php?p=2" ;
				ArrayList<Object> arrList = new ArrayList<Object>();
				arrList.add(strStatue);
				arrList.add(null);
				// A progress dialog is shown before the send task is started.
				showConnectionDialog(getString(R.string.isSending));
				LetvTaskManager.getInstance().dogetWeiboDataTask(this,
						LetvTaskMark.WEIBO_SEND_KEY, arrList);
			}
		}
	}
}
