/*
 * Lists statuses related to a title. onCreate takes the title from the intent and queues a
 * WEIBO_GET_RELATIVEALL_KEY task, and updateUIAction shows the returned list through WeiboAdapter;
 * the refresh icon repeats the request. A send dialog handled in dialogAction posts a text-only
 * status tagged with the title, and the screen finishes once the send result arrives.
 */
package com.letv.android.client.music.ui.weibo;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import weibo4andriod.Status;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.letv.android.client.music.AnDialog;
import com.letv.android.client.music.ObjectParcelable;
import com.letv.android.client.music.R;
import com.letv.android.client.music.event.LetvTaskManager;
import com.letv.android.client.music.util.LetvTaskMark;

import java.util.ArrayList;
import java.util.List;

public class WeiboTrend extends WeiboPage {
	private ListView lstViwWeibo;
	private ImageView imgViwWriteWeibo, imgViwRefreshWeibo;
	/**
	 * Static, so all instances share it and it outlives any one of them. When an intent carries no
	 * parcelable, the title left by an earlier trend screen is used.
	 */
	public static String strVideoTitle;
	private List<Status> listAllTrendsWeibo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weibo_trend);
		
		
		imgViwRefreshWeibo = (ImageView) findViewById(R.id.imgViwRefreshWeibo);
		imgViwWriteWeibo = (ImageView) findViewById(R.id.imgViwWriteWeibo);
		lstViwWeibo = (ListView) findViewById(R.id.lstViwWeibo);
		imgViwRefreshWeibo.setOnClickListener(this);
		imgViwWriteWeibo.setVisibility(View.GONE);

		// 接收VideoTitle
		ObjectParcelable parcelable = getParcelableIntent();
		if (parcelable != null)
			strVideoTitle = (String) parcelable.map.get(WeiboShare.VIDEO_TITLE);
		TextView txtTrendsName = (TextView) findViewById(R.id.txtTrendsName);
		txtTrendsName.setText(strVideoTitle);
		showConnectionDialogHiddenBottom(getString(R.string.WeiboTrends_Dialog_getAll));
		// The request is keyed only by the title, which is null if none was ever received.
		LetvTaskManager.getInstance().dogetWeiboDataTask(this, LetvTaskMark.WEIBO_GET_RELATIVEALL_KEY, strVideoTitle);
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	public void updateUIAction(Message msg) throws Exception {
		super.updateUIAction(msg);

		if (msg.what == LetvTaskMark.WEIBO_GET_RELATIVEALL_KEY) {
			listAllTrendsWeibo = (List<Status>) msg.obj;
			// A null or empty result leaves the current list as it is. Each non-empty result,
			// including one after a refresh, replaces the adapter with a new one.
			if (listAllTrendsWeibo != null && listAllTrendsWeibo.size() > 0) {
				lstViwWeibo.setAdapter(new WeiboAdapter(this, R.layout.itemlist_weibo, listAllTrendsWeibo));
			}
		} else if (msg.what == LetvTaskMark.WEIBO_SEND_KEY) {
			// The screen finishes whether or not a result came back; only a non-null result gets
			// the success toast.
			if (msg.obj != null)
				Toast.makeText(this, getString(R.string.sendWeiboSucceed), Toast.LENGTH_SHORT).show();
			finish();
		}

	}

	@Override
	public void dialogAction(int buttonType, Object object) {
		super.dialogAction(buttonType, object);
		// Only dialog type 206 with id 301 is handled. The positive button queues a post with the
		// same 113 payload shape as WeiboShare, and the screen finishes once its result is back;
		// the other button finishes it at once.
		if (andialog!=null&& andialog.getType() == AnDialog.DIALOG_WEIBO_Send && andialog.getId() == AnDialog.ONEDIALOG) {
			if (buttonType == DialogInterface.BUTTON_POSITIVE) {

				View view = (View) object;

				EditText edtStatue = (EditText) view.findViewById(R.id.edtStatue);

				// The message is the title between # marks, then the typed text, then the client
				// string and a fixed address. Title Song and text nice give a message starting
				// "#Song#nice".
				String str = "#" + strVideoTitle + "#" + edtStatue.getText().toString() + getString(R.string.letvClient) + "http://mobile.example/index.php?p=2";
				ArrayList<Object> objects = new ArrayList<Object>();
				objects.add(str);
				// A null second item sends the post without a picture.
				objects.add(null);
				showConnectionDialogHiddenBottom(getString(R.string.isSending));
				LetvTaskManager.getInstance().dogetWeiboDataTask(this, LetvTaskMark.WEIBO_SEND_KEY, objects);
			} else
				finish();
		}
	}

	@Override
	public void clickEvent(View view) {
		super.clickEvent(view);
		//刷新
		if (view.getId() == R.id.imgViwRefreshWeibo) {
			// Refresh repeats the onCreate request with the same progress text and title.
			showConnectionDialogHiddenBottom(getString(R.string.WeiboTrends_Dialog_getAll));
			LetvTaskManager.getInstance().dogetWeiboDataTask(this, LetvTaskMark.WEIBO_GET_RELATIVEALL_KEY, strVideoTitle);
		}
	}
}
