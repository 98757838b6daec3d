/*
 * Shows a paged list of performers for one of three regions, ten per page, and opens a performer's
 * detail screen when a row is tapped. Requests go out through connAndGetData, from onCreate, the
 * page navigator callback, the region buttons or the retry dialog, with a region id and a start
 * offset. Results come back through updateUIAction, which either shows a retry dialog or sets the
 * page count and replaces the list adapter. currentAreaID and currentPageNum are the shared state
 * that retries and page changes read, so both must match the last request.
 */
package com.letv.android.client.music.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.letv.android.client.music.AnDialog;
import com.letv.android.client.music.BaseActivity;
import com.letv.android.client.music.ObjectParcelable;
import com.letv.android.client.music.R;
import com.letv.android.client.music.event.InflateImageTask;
import com.letv.android.client.music.event.LetvTaskManager;
import com.letv.android.client.music.model.PerformerInfo;
import com.letv.android.client.music.util.ActionOne;
import com.letv.android.client.music.util.Constant;
import com.letv.android.client.music.util.LetvLog;
import com.letv.android.client.music.util.LetvTaskMark;

import java.util.ArrayList;

/**
 * 歌手列表Activity
 */
public class PerformerActivity extends BaseActivity {
	/**
	 * Region ids are kept as strings because they travel as button tags and are cast back to
	 * String in clickEvent.
	 */
	private final String AREAID_CHINESE = String.valueOf(Constant.AREAID_CHINESE);// 华语

	private final String AREAID_EUROPE = String.valueOf(Constant.AREAID_EUROPE);// 欧美

	private final String AREAID_KR_JP = String.valueOf(Constant.AREAID_KR_JP);// 日韩

	private Button btnChinese, btnEurope, btnKR_JP;// 顶部三个大按钮

	private ImageView imgViwSearch;// 搜索图标

	private ListView listViwBody;// 内容列表控件

	/**
	 * Set from the response total in updateUIAction and passed to the page navigator.
	 */
	private int countPageNum = 0;// 总页数

	/**
	 * One-based, while requests use a zero-based offset of (currentPageNum-1)*10, so page 3
	 * requests from 20.
	 */
	private int currentPageNum = 1;// 当前选中页码

	/**
	 * Overwritten by every connAndGetData call, so retries and page changes stay in the region
	 * last requested.
	 */
	private String currentAreaID = AREAID_CHINESE;// 当前选中的地区category

	@Override
	protected void release() {
		super.release();
		// Drops view references after the base release.
		btnChinese = null;
		btnEurope = null;
		btnKR_JP = null;
		imgViwSearch = null;
		listViwBody = null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.performer);
		// 设置于该标签对应的激活控件foucs和非foucs的资源
		setTabWidgetFocusAttr(PERFORMER);
		initFrame();
		
		// currentPageNum-1 is 0 here, which equals the offset of the first page only because page
		// 1 starts at 0.
		connAndGetData(AREAID_CHINESE, currentPageNum-1);
		ActionOne<Integer> callback = new ActionOne<Integer>() {

			@Override
			public void call(Integer pageIndex) {
				// The navigator gives a zero-based index; index 2 becomes page 3 and requests
				// offset 20.
				currentPageNum = pageIndex + 1;
				connAndGetData(currentAreaID, pageIndex*10);
			}
		};
		getPageNumberNavigator().setOnPageIndexChanged(callback);
		setHiddenPageNumberTouchView(listViwBody);
	}

	private void connAndGetData(String areaID, int startNum){
		// The region is recorded before the request so a later retry or page change reuses it.
		currentAreaID = areaID;
		showConnectionDialog(getString(R.string.conn_waitting));
		// Runs asynchronously; the result is delivered to updateUIAction.
		LetvTaskManager.getInstance().dogetPerformermessageTask(this, areaID, startNum);
	}

	@Override
	public void updateUIAction(Message msg) throws Exception {
		if (msg.what == LetvTaskMark.RESPONSE_ERROR) {
			// The reconnect and cancel buttons of this dialog are handled by the SECONDDIALOG
			// branch of dialogAction.
			setDialogValue(getString(R.string.dialog_title),
					getString(R.string.conn_filed),
					getString(R.string.reconnection),
					getString(R.string.cancel));
			showDialog(AnDialog.DIALOG_DETERMINE, AnDialog.SECONDDIALOG);
		} else {
			if (LetvTaskMark.PERFORMER_KEY == msg.what) {
				PerformerInfo performerInfo = (PerformerInfo) msg.obj;
				// Ceiling division by the page size of ten: total 25 gives 2 with remainder 5, so
				// 3 pages; total 20 gives 2; total 0 gives 0.
				countPageNum = performerInfo.getTotal() % 10 == 0 ? performerInfo.getTotal() / 10 : performerInfo.getTotal() / 10 + 1;
				getPageNumberNavigator().setPageCount(countPageNum);
				// A new adapter replaces the rows of the previous page on every response.
				PerformerAdapter adapter = new PerformerAdapter(this, performerInfo.getvideoList());
				listViwBody.setAdapter(adapter);
			}
			// The base handler runs for every non-error message, not only performer results.
			super.updateUIAction(msg);
		}
	}

	private void initFrame() {
		btnChinese = (Button) findViewById(R.id.btnChinese);
		btnEurope = (Button) findViewById(R.id.btnEurope);
		btnKR_JP = (Button) findViewById(R.id.btnKR_JP);

		imgViwSearch = (ImageView) findViewById(R.id.imgViwSearch);

		listViwBody = (ListView) findViewById(R.id.listViwBody);

		btnChinese.setOnClickListener(this);
		btnEurope.setOnClickListener(this);
		btnKR_JP.setOnClickListener(this);
		imgViwSearch.setOnClickListener(this);

		// The Chinese button starts highlighted to match the region of the first request.
		btnChinese.setBackgroundResource(R.drawable.toptab_left_focus);
		// Tags carry the region id that clickEvent passes to connAndGetData.
		btnChinese.setTag(AREAID_CHINESE);
		btnEurope.setTag(AREAID_EUROPE);
		btnKR_JP.setTag(AREAID_KR_JP);
	}

	@Override
	public void clickEvent(View v) {
		if (v == btnChinese || v == btnEurope || v == btnKR_JP) {
			// All three buttons are reset to unfocused first, so only the tapped one ends up
			// highlighted.
			btnChinese.setBackgroundResource(R.drawable.toptab_left);
			btnEurope.setBackgroundResource(R.drawable.toptab_center);
			btnKR_JP.setBackgroundResource(R.drawable.toptab_right);

			int background;
			Button b = (Button) v;
			if (b == btnChinese)
				background = R.drawable.toptab_left_focus;
			else
				if (b == btnEurope)
					background = R.drawable.toptab_center_focus;
				else
					background = R.drawable.toptab_right_focus;

			b.setBackgroundResource(background);
			// Switching region always restarts at offset 0, and the page state and navigator are
			// reset to the first page to match.
			connAndGetData((String) v.getTag(), 0);
			currentPageNum = 1;
			getPageNumberNavigator().setPageIndex(0);
		} else {
			switch (v.getId()) {
			case R.id.imgViwSearch:
				ObjectParcelable parcelable = new ObjectParcelable();
				// Passes PERFORMER under CURRENT_VALUE to SearchActivity.
				parcelable.map.put(CURRENT_VALUE, PERFORMER);
				startActivity(SearchActivity.class, parcelable);
				BaseActivity.overridePendingTransition(this);
				break;
			default:
				break;
			}
			// The base handler sees only clicks that are not region buttons.
			super.clickEvent(v);
		}
	}

	@Override
	public void dialogAction(int buttonType, Object object) {
		// On the retry dialog, positive re-requests the current page of the current region and
		// negative just returns; a message dialog also returns without further action.
		if (andialog != null) {
			if (andialog.getType() == AnDialog.DIALOG_DETERMINE) {
				if (andialog.getId() == AnDialog.SECONDDIALOG) {
					if (buttonType == Dialog.BUTTON_POSITIVE) {
						connAndGetData(currentAreaID, (currentPageNum-1)*10);
						return;
					} else if (buttonType == Dialog.BUTTON_NEGATIVE) {
						return;
					}
				}
			} else if (andialog.getType() == AnDialog.DIALOG_MESSAGE) {
				return;
			}
		}
		super.dialogAction(buttonType, object);
		// Other dialog results treat buttonType as a zero-based page index; buttonType 4 loads
		// page 5 from offset 40, and choosing the current page does nothing.
		if (currentPageNum != buttonType + 1) {
			currentPageNum = buttonType + 1;
			connAndGetData(currentAreaID, (currentPageNum - 1) * 10);
		}
	}

	/**
	 * Binds one page of performer items to rows showing a name and an icon.
	 */
	protected class PerformerAdapter extends BaseAdapter {
		
		private ArrayList<PerformerInfo.PerformerItem> performerList;

		private Context context;

		public PerformerAdapter(Context context, ArrayList<PerformerInfo.PerformerItem> performerList) {
			this.performerList = performerList;
			this.context = context;
		}

		@Override
		public int getCount() {
			return performerList.size();
		}

		@Override
		public Object getItem(int position) {
			return performerList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			LetvLog.d("Display", position + " PerformerActivity  positiongetCount");
			ViewHolder vh = null;
			final String strName = performerList.get(position).getStrActor();
			final String strImgURL = performerList.get(position).getStrIcon();
			final String strId = performerList.get(position).getStrId();
			// A fresh row is inflated on every call, so convertView is never reused.
			convertView = LayoutInflater.from(context).inflate(R.layout.itemlist1, null);
			vh = new ViewHolder();
			vh.setItemlist1_txtViw_content((TextView) convertView.findViewById(R.id.itemlist1_txtViw_content));
			
			FrameLayout default_frame = (FrameLayout)convertView.findViewById(R.id.listitem_defaultimage);
			ProgressBar default_progressbar = (ProgressBar)convertView.findViewById(R.id.default_progressbar);
			ImageView default_image = (ImageView)convertView.findViewById(R.id.default_image);
			
			vh.getItemlist1_txtViw_content().setText(strName);
			
			// A soft-cache hit shows the icon at once and hides the spinner; a miss starts an
			// asynchronous load into the row's frame.
			Bitmap bitmap = InflateImageTask.getCacheImage(strImgURL, InflateImageTask.CACHE_TYPE_SOFT);
			if (bitmap != null) {
				default_image.setImageBitmap(bitmap);
				default_progressbar.setVisibility(View.GONE);
			} else {
				//开始异步取图片
				LetvTaskManager.getInstance().dogetImageTask(PerformerActivity.this, strImgURL, default_frame);
			}
			// Passes the actor name, id and tab key that PerformerChildActivity reads in
			// getIntentData.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					Intent intent = new Intent();
					intent.setClass(PerformerActivity.this, PerformerChildActivity.class);
					intent.putExtra("actor_name", strName);
					intent.putExtra("actor_id", strId);
					intent.putExtra("tab_key", PERFORMER);
					startActivity(intent);
					BaseActivity.overridePendingTransition(PerformerActivity.this);
				}
			});

			return convertView;
		}

	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 设置被点击的tab选项卡
		setTabWidgetFocus(PERFORMER);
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

	/**
	 * Holds references to a row's views.
	 */
	public class ViewHolder {
		private ImageView itemlist1_imgViw_icon;
		private TextView itemlist1_txtViw_content;
		public ImageView getItemlist1_imgViw_icon() {
			return itemlist1_imgViw_icon;
		}
		public void setItemlist1_imgViw_icon(ImageView itemlist1_imgViw_icon) {
			this.itemlist1_imgViw_icon = itemlist1_imgViw_icon;
		}
		public TextView getItemlist1_txtViw_content() {
			return itemlist1_txtViw_content;
		}
		public void setItemlist1_txtViw_content(TextView itemlist1_txtViw_content) {
			this.itemlist1_txtViw_content = itemlist1_txtViw_content;
		}
	}
}
