/*
 * Share screen. It reads a title, a link and optional image bytes from the launching intent,
 * derives a character budget from the message generated around them, and limits the edit box to
 * that budget. The send button builds the final message with the typed text and queues a
 * WEIBO_SEND_KEY task with the message and the image. updateUIAction closes the screen when that
 * result arrives and keeps it open on failure. The trend button opens WeiboTrend with the title.
 */
package com.letv.android.client.music.ui.weibo;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.letv.android.client.music.ObjectParcelable;
import com.letv.android.client.music.R;
import com.letv.android.client.music.event.LetvTaskManager;
import com.letv.android.client.music.util.LetvLog;
import com.letv.android.client.music.util.LetvTaskMark;
import com.letv.android.client.music.util.SysUtil;

import java.util.ArrayList;

public class WeiboShare extends WeiboPage implements TextWatcher {
	private EditText edtSendWeibo;
	private ImageView imgViwWriteWeibo, imgViwRefreshWeibo;
	public String strVideoTitle;

	private TextView txtNote, txtTrendsName;
	public String strVideoUrl;
	public Bitmap videoImg;
	private int leftCount;

	/**
	 * Keys of the intent map; WeiboTrend reads the title under the same VIDEO_TITLE key.
	 */
	public static String VIDEO_TITLE = "VideoTitle";
	public static String VIDEO_URL = "VideoUrl";
	public static String VIDEO_IMG = "VideoImg";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weibo_share);
		ObjectParcelable parcelable = getParcelableIntent();
		if (parcelable != null)
		{
			LetvLog.e("Display", "weegregtrhtfghghh");
			strVideoTitle = (String) parcelable.map.get(VIDEO_TITLE);
			strVideoUrl = (String) parcelable.map.get(VIDEO_URL);
			// The image arrives as bytes. If it is absent, videoImg stays null and the post is
			// sent without a picture.
			byte[] bytes=(byte[])parcelable.map.get(VIDEO_IMG);
			if (bytes!=null)
			{
				videoImg = BitmapFactory.decodeByteArray(bytes, 0,bytes.length);
			}
		}
		// The message is generated here without user text only so that its length can be taken for
		// the budget.
		String sendText = SysUtil.generateWeiboMessage(this, strVideoTitle, null, strVideoUrl);
		// 剩余可输入字数
		leftCount = (230 - sendText.length() < 0) ? 0 : 230 - sendText.length();
		RelativeLayout relativeSendWeibo = (RelativeLayout) findViewById(R.id.relativeSendWeibo);
		relativeSendWeibo.setVisibility(View.VISIBLE);

		imgViwWriteWeibo = (ImageView) findViewById(R.id.imgViwWriteWeibo);
		imgViwRefreshWeibo = (ImageView) findViewById(R.id.imgViwRefreshWeibo);
		edtSendWeibo = (EditText) findViewById(R.id.edtSendWeibo);
		imgViwRefreshWeibo.setVisibility(View.GONE);
		imgViwWriteWeibo.setVisibility(View.GONE);

		txtTrendsName = (TextView) findViewById(R.id.txtTrendsName);
		txtNote = (TextView) findViewById(R.id.txtNote);

		txtNote.setText("还可以输入" + leftCount + "个字");

		// Typed input is capped at leftCount characters; with leftCount 0 nothing can be typed.
		edtSendWeibo.setFilters(new InputFilter[] { new InputFilter.LengthFilter(leftCount) });

		edtSendWeibo.addTextChangedListener(this);
		Button btnSendWeibo = (Button) findViewById(R.id.btnSendWeibo);
		Button btnRelativeTrend = (Button) findViewById(R.id.btnRelativeTrend);
		btnSendWeibo.setOnClickListener(this);
		btnRelativeTrend.setOnClickListener(this);
	}


	@Override
	protected void onResume() {
		super.onResume();
		imgViwRefreshWeibo.setVisibility(View.GONE);
		// strVideoTitle is null here when the intent carried no parcelable.
		txtTrendsName.setText(strVideoTitle);
	}

	@Override
	public void updateUIAction(Message msg) throws Exception {
		// 101: 任务失败通知，obj 为失败任务的标识
		if (msg.what == LetvTaskMark.RESPONSE_ERROR) {
			int letvmark = Integer.parseInt((String) msg.obj);
			// Only a failed send is handled here. It toasts and returns, so the screen stays open
			// for another try; other failures go on to WeiboPage.
			if ((letvmark == LetvTaskMark.WEIBO_SEND_KEY)) {
				Toast.makeText(this, getString(R.string.sendFailure), Toast.LENGTH_SHORT).show();
				return;
			}
		}
		super.updateUIAction(msg);

		switch (msg.what) {

		case LetvTaskMark.WEIBO_SEND_KEY:
			// A null result finishes the screen without the success toast.
			if (msg.obj != null)
				Toast.makeText(this, getString(R.string.sendWeiboSucceed), Toast.LENGTH_SHORT).show();
			finish();
			break;
		}
	}

	@Override
	public void clickEvent(View view) {
		super.clickEvent(view);
		int viewId=view.getId();
		if (viewId == R.id.btnSendWeibo) {
			// The payload is a two-item list: the full message built with the typed text, then the
			// decoded Bitmap, which is null when no image bytes came in.
			showConnectionDialogHiddenBottom(getString(R.string.isSending));
			String str = SysUtil.generateWeiboMessage(this, strVideoTitle, edtSendWeibo.getText().toString(), strVideoUrl);
			ArrayList<Object> objects = new ArrayList<Object>();
			objects.add(str);
			objects.add(videoImg);
			LetvTaskManager.getInstance().dogetWeiboDataTask(this, LetvTaskMark.WEIBO_SEND_KEY, objects);
		} else if (viewId == R.id.btnRelativeTrend) {
			// Only the title is passed on to the trend screen.
			ObjectParcelable parcelable = new ObjectParcelable();
			parcelable.map.put(VIDEO_TITLE, strVideoTitle);
			startActivity(WeiboTrend.class, parcelable);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// remaining is the count shown to the user, floored at 0. Over budget, the text is cut to
		// leftCount - 1 and the cursor is clamped. For example, with leftCount 150 and 151
		// characters, 149 are kept. The setText call re-enters this method with the shorter text,
		// which skips this branch.
		int remaining = (leftCount - s.length()) < 0 ? 0 : leftCount - s.length();
		if (leftCount - s.length() < 0) {
			int postion = edtSendWeibo.getSelectionStart();
			if (postion > leftCount - 1)
				postion = leftCount - 1;
			edtSendWeibo.setText(s.subSequence(0, leftCount - 1));
			edtSendWeibo.setSelection(postion);
		}
		txtNote.setText("还可以输入" + remaining + "个字");
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

}
