/*
 * Shared base screen for the Weibo pages. It creates the two dialogs, wires the back button, and
 * turns retweet and comment results into toasts. Subclasses set their layout only after calling
 * onCreate here, so views are looked up in onResume. WeiboAdapter fills list rows from Status
 * objects and loads their pictures through inflateImage. Each row's retweet and comment buttons
 * open the shared dialog through WeiboRetweetAndCommentListener, and its confirm button queues a
 * LetvTaskManager task whose result returns to updateUIAction under the same task mark.
 */
package com.letv.android.client.music.ui.weibo;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Selection;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import weibo4andriod.Status;
import weibo4andriod.User;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.letv.android.client.music.BaseActivity;
import com.letv.android.client.music.R;
import com.letv.android.client.music.event.InflateImageTask;
import com.letv.android.client.music.event.LetvTaskManager;
import com.letv.android.client.music.util.LetvLog;
import com.letv.android.client.music.util.LetvTaskMark;
import com.weibo.net.AccessToken;
import com.weibo.net.Weibo;

import java.util.ArrayList;
import java.util.List;

public class WeiboPage extends BaseActivity {
	protected SharedPreferences mSharedPreferences;
	/**
	 * dialog is the one Dialog instance that every listener below fills and cancels, so the
	 * retweet and comment editors share it.
	 */
	protected Dialog dialog, dialogSucceed;
	protected View diaView;
	protected Button weibo_button_back;

	public static final int SHOW_WEIBO_THEND = 0;
	public static final int SHOW_WEIBO_USER_LIST = 1;
	public static final int SHOW_WEIBO_USER_INFO = 2;
	public static final int DIALOG_SEND_SUCCEED_DIALOG = 11;
	public static final int CANCEL_DIALOG = 10;
	public static final int COMMENT_NO_NULL_DIALOG = 12;
	public static final int SEND_WEIBO_SUCCEED = 13;
	public static final int SHOW_NO_MORE_WEIBO = 223;
	public static final int LOGIN_WEIBO = 14;
	protected Handler handlerDestroyTarget = new Handler();
	protected Handler handlerCreateTarget = new Handler();
	protected Handler handlerSucceedDialog = new Handler();
	private final int USER_PIC = 0;
	private final int STATUS_PIC = 1;
	private final int RETWEET_PIC = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before any content is set; subclasses call setContentView
		// only after this super call returns, which keeps that order.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog = new Dialog(this, R.style.dialog_style);
		dialogSucceed = new Dialog(this, R.style.dialog_style);
	}

	@Override
	protected void onResume() {
		super.onResume();
	
		// Looked up here rather than in onCreate because the subclass layout exists only after
		// super.onCreate. Each subclass layout must contain this button, or findViewById returns
		// null and the next line throws.
		weibo_button_back = (Button) findViewById(R.id.weibo_button_back);
		weibo_button_back.setOnClickListener(this);
	}

	@Override
	public void updateUIAction(Message msg) throws Exception {
		// 101: 任务失败通知，obj 为失败任务的标识
		if (msg.what == LetvTaskMark.RESPONSE_ERROR) {
			// obj must be the failed task's mark as a decimal string; a null or non-numeric value
			// makes parseInt throw, and that exception leaves this method.
			int letvmark = Integer.parseInt((String) msg.obj);
			// Retweet and comment failures toast and return before super.updateUIAction, so the
			// base class never sees them; failures with any other mark fall through to super and
			// the switch.
			if ((letvmark == LetvTaskMark.WEIBO_RETWEET_KEY)) {
				Toast.makeText(this, getString(R.string.sendFailure), Toast.LENGTH_SHORT).show();
				return;
			} else if ((letvmark == LetvTaskMark.WEIBO_COMMENT_KEY)) {
				Toast.makeText(this, getString(R.string.sendFailure), Toast.LENGTH_SHORT).show();
				return;
			}
		}
		super.updateUIAction(msg);

		// Successful task results arrive with what set to the task mark itself, so the two task
		// keys share this switch with the local dialog codes.
		switch (msg.what) {
		case DIALOG_SEND_SUCCEED_DIALOG:
			Toast.makeText(this, getString(R.string.sendWeiboSucceed), Toast.LENGTH_SHORT).show();
			dialog.cancel();
			break;
		// Posted by DialogConfirmListener for an empty comment; the edit dialog is not cancelled,
		// so the user can keep typing.
		case COMMENT_NO_NULL_DIALOG:
			Toast.makeText(this, getString(R.string.commentNoNull), Toast.LENGTH_SHORT).show();
			break;
		case CANCEL_DIALOG:
			dialog.cancel();
			break;
		case LetvTaskMark.WEIBO_RETWEET_KEY:
			Toast.makeText(this, getString(R.string.weibo_retweet_success), Toast.LENGTH_SHORT).show();
			break;
		case LetvTaskMark.WEIBO_COMMENT_KEY:
			Toast.makeText(this, getString(R.string.weibo_comment_success), Toast.LENGTH_SHORT).show();
			break;

		}
	}

	@Override
	public void dialogAction(int buttonType, Object object) {
		super.dialogAction(buttonType, object);
	}

	@Override
	public void clickEvent(View view) {
		super.clickEvent(view);
		if (view.getId() == R.id.weibo_button_back)
			finish();
	}

	/* 判断关注与否 */
	protected boolean isFocus(String targetUserId, String token, String tokenSecret) {
		// The token pair is set on the Weibo object from OAuthConstant before the follow lookup
		// runs.
		Weibo weibo = OAuthConstant.getInstance().getWeibo();
		weibo.setupConsumerConfig(token, tokenSecret);
		boolean isFocus = false;
		// Any exception is logged and the method returns false, the same as "not following".
		try {
			isFocus = weibo.showFriendIfFocus(getApplicationContext(), targetUserId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isFocus;
	}

	/* 处理登录完成后的事件 */
	protected void handleLogined(AccessToken at, int friendId) {
	}

	/**
	 * Confirm handler for the edit dialog. view is the row button that opened the dialog, and its
	 * id picks retweet or comment, both in the constructor and in onClick.
	 */
	protected class DialogConfirmListener implements View.OnClickListener {
		Status weiboStatus;
		View view;
		EditText edtStatue;
		Button btnConfirm;

		DialogConfirmListener(Status status, View v, EditText edtStatue, Button btnConfirm) {
			this.weiboStatus = status;
			this.view = v;
			this.edtStatue = edtStatue;
			this.btnConfirm = btnConfirm;
			if (view.getId() == R.id.btnRetweet) {
				btnConfirm.setText(getString(R.string.retweeet));
				// Only a status that is itself a retweet gets pre-filled, as " @author:text"; for
				// author Ann and text hi that is " @Ann:hi". The leading space is why offset 1
				// puts the cursor just before the "@".
				if (weiboStatus.getRetweeted_status() != null) {
					edtStatue.setText(" @" + weiboStatus.getUser().getName() + ":" + weiboStatus.getText());
					// 把光标设置到微博内容的前面
					Selection.setSelection(edtStatue.getText(), 1);
				}
			} else
				btnConfirm.setText(getString(R.string.comment));
		}

		@Override
		public void onClick(View v) {
			// A retweet may be sent with empty text. The payload is {status id as a string, edit
			// text}, and the outcome returns to updateUIAction under WEIBO_RETWEET_KEY.
			if (view.getId() == R.id.btnRetweet) {
				dialog.cancel();
				showConnectionDialog(getString(R.string.isSending_retweet));
				String[] strRetweetInfo = { String.valueOf(weiboStatus.getId()), edtStatue.getText().toString() };
				LetvTaskManager.getInstance().dogetWeiboDataTask(WeiboPage.this, LetvTaskMark.WEIBO_RETWEET_KEY, strRetweetInfo);
			} else {
				// Comments must not be empty; the COMMENT_NO_NULL_DIALOG case in updateUIAction
				// shows the warning.
				if (edtStatue.getText().toString().equals(""))
					sendMessage(COMMENT_NO_NULL_DIALOG);// 发送评论不能为空msg
				else {
					dialog.cancel();
					showConnectionDialog(getString(R.string.isSending_comment));
					String[] strCommentInfo = { String.valueOf(weiboStatus.getId()), edtStatue.getText().toString() };
					LetvTaskManager.getInstance().dogetWeiboDataTask(WeiboPage.this, LetvTaskMark.WEIBO_COMMENT_KEY, strCommentInfo);
				}

			}
		}
	}

	protected class DialogCancelListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			LetvLog.d("Display", "yyyyyyyyyyyyy");
			// Only closes the dialog. The edit view belongs to the row listener, so any typed text
			// is still there when the same button is pressed again.
			dialog.cancel();
		}
	}

	/**
	 * Opens the shared dialog for one status. The edit view is inflated once per listener in the
	 * constructor and reused on every click.
	 */
	protected class WeiboRetweetAndCommentListener implements View.OnClickListener {

		Status weiboStatus;
		View dialogEditWeibo;
		EditText edtStatue;
		Button btnConfirm;
		Button btnCancel;

		public WeiboRetweetAndCommentListener(Status status) {
			this.weiboStatus = status;
			// init the widgets
			dialogEditWeibo = View.inflate(WeiboPage.this, R.layout.dialog_edit_weibo, null);
			edtStatue = (EditText) dialogEditWeibo.findViewById(R.id.edtStatue);
			btnConfirm = (Button) dialogEditWeibo.findViewById(R.id.btnConfirm);
			btnCancel = (Button) dialogEditWeibo.findViewById(R.id.btnCancel);
		}

		@Override
		public void onClick(View v) {
			dialog.setContentView(dialogEditWeibo);
			dialog.show();
			// This label is replaced inside the DialogConfirmListener constructor, which chooses
			// retweet or comment from the clicked view's id.
			btnConfirm.setText(getString(R.string.retweeet));
			// 设置点击事件
			btnConfirm.setOnClickListener(new DialogConfirmListener(weiboStatus, v, edtStatue, btnConfirm));
			btnCancel.setOnClickListener(new DialogCancelListener());
		}
	}

	/**
	 * Adapter over the caller's list of statuses. The list is kept by reference, so changes to it
	 * show after notifyDataSetChanged.
	 */
	protected class WeiboAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private List<Status> listStatus;
		private int mLayoutId;
		/**
		 * These image view fields are reassigned in getView and so hold only the views of the most
		 * recently built row.
		 */
		private ImageView imgViwWeiboUser;
		private ImageView imgViwWeiboPic;
		private ArrayList<String> arrLstPicUrl;
		private ImageView imgViwRetweetWeiboPic;

		public WeiboAdapter(Context context, int layoutId, List<Status> objects) {
			mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			mLayoutId = layoutId;
			listStatus = objects;
			arrLstPicUrl = new ArrayList<String>();
		}

		@Override
		public int getCount() {
			return listStatus.size();
		}

		@Override
		public Object getItem(int position) {
			return listStatus.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {

			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Each call inflates a new row from mLayoutId; the view argument is not reused.
			View returnView = inflater.inflate(mLayoutId, null);
			// A NullPointerException anywhere below, for example a status with no user, is logged,
			// and the partly filled row is still returned.
			try {
				Status status = listStatus.get(position);
				LetvLog.e("Display", "userID = " + status.getUser().getId() + " statusId = " + status.getId());
				// 用户名
				TextView txtUserName = (TextView) returnView.findViewById(R.id.txtUserName);
				// 微博内容
				TextView txtStatusWeibo = (TextView) returnView.findViewById(R.id.txtSendWeibo);
				// 微博用户头像
				imgViwWeiboUser = (ImageView) returnView.findViewById(R.id.imgViwWeiboListUser);
				imgViwWeiboPic = (ImageView) returnView.findViewById(R.id.imgViwWeiboPic);
				// 显示微博用户名和内容
				txtUserName.setText(status.getUser().getName());
				TextPaint tp = txtUserName.getPaint();
				tp.setFakeBoldText(true);
				txtStatusWeibo.setText(new StringBuilder().append(status.getText()).toString());
				// 显示微博用户头像，微博图片
				String strImgUserUrl = status.getUser().getProfileImageURL().toString();
				// A status without a picture has no thumbnail; "" marks that, as for the retweet.
				String strImgWeiboPicUrl = status.getThumbnail_pic() == null ? "" : status.getThumbnail_pic();
				inflateImage(imgViwWeiboUser, strImgUserUrl);
				inflateImage(imgViwWeiboPic, strImgWeiboPicUrl);

				/********************** 转发 ************************/
				TextView txtRetweetInfo = (TextView) returnView.findViewById(R.id.txtRetweetInfo);
				imgViwRetweetWeiboPic = (ImageView) returnView.findViewById(R.id.imgViwRetweetWeiboPic);
				String strRetweetWeiboPicUrl = "";
				// The repost block is only ever made visible here. For a status without a retweet
				// it keeps the layout's visibility, and the retweet URL stays "".
				if (status.getRetweeted_status() != null) {
					LinearLayout linearRepost = (LinearLayout) returnView.findViewById(R.id.linearRepost);
					linearRepost.setVisibility(View.VISIBLE);
					txtRetweetInfo.setText(new StringBuilder().append(status.getRetweeted_status().getUser().getName()).append(":")
							.append(status.getRetweeted_status().getText()).toString());
					// 显示微博转发时图片
					strRetweetWeiboPicUrl = status.getRetweeted_status().getOriginal_pic();
					inflateImage(imgViwRetweetWeiboPic, strRetweetWeiboPicUrl);
				}
				/********************** 转发完毕************************/

				String[] imgPicUrl = { strImgUserUrl, strImgWeiboPicUrl, strRetweetWeiboPicUrl };
				returnView.setTag(imgPicUrl);

				// 认证用户标识
				ImageView imgViwWeiboListV = (ImageView) returnView.findViewById(R.id.imgViwWeiboListV);
				User weiboUser = status.getUser();
				// GONE, unlike INVISIBLE, also removes the badge's space from the layout for
				// unverified users.
				imgViwWeiboListV.setVisibility(weiboUser.isVerified() ? View.VISIBLE : View.GONE);

				Button btnRetweet = (Button) returnView.findViewById(R.id.btnRetweet);
				Button btnComment = (Button) returnView.findViewById(R.id.btnComment);
				// Each button gets its own listener, and so its own inflated edit view, for the
				// same status; which action runs is decided later from the clicked button's id.
				btnRetweet.setOnClickListener(new WeiboRetweetAndCommentListener(listStatus.get(position)));
				btnComment.setOnClickListener(new WeiboRetweetAndCommentListener(listStatus.get(position)));

			} catch (NullPointerException e) {
				e.printStackTrace();
			}
			return returnView;
		}
	}

	/**
	 * 异步加载图片
	 * 
	 * @param imgView
	 * @param strImageUrl
	 *            :图片的url地址
	 */
	public void inflateImage(ImageView imgView, String strImageUrl) {
		// An empty URL means no picture and is skipped. A cached bitmap is set at once; otherwise
		// a task is queued with the URL and the target view. Exceptions are only logged.
		try {
			if (!strImageUrl.equals("")) {

				Bitmap bitmap = InflateImageTask.getCacheImage(strImageUrl);
				if (bitmap != null)
					imgView.setImageBitmap(bitmap);
				else
					LetvTaskManager.getInstance().dogetImageTask(this, strImageUrl, imgView, true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	protected Handler handlerShowMoreUser = new Handler();

}
