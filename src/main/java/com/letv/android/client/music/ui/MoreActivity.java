/*
 * Builds the root page of the More tab: a ListView of eight labelled rows, each of which starts a
 * different screen when tapped. The first row also carries a badge showing the download count.
 * init reads the views, builds the label list, binds the adapter and installs the click listener.
 * For row 0, getView creates the badge and stores in itemAction a callback that sets the badge
 * from a number. onRestart calls that callback with a fresh count from DownloadFactory, so the
 * badge is refreshed whenever the user comes back to this page.
 */
package com.letv.android.client.music.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.letv.android.client.music.BaseActivity;
import com.letv.android.client.music.R;
import com.letv.android.client.music.util.ActionOne;
import com.letv.android.client.music.util.DownloadFactory;
import com.letv.android.client.music.util.LetvLog;
import com.letv.android.client.music.util.SysUtil;

import java.util.ArrayList;

public class MoreActivity extends BaseActivity
{
	private static final String TAG = "MoreActivity";
	// 定义子项的常量ID
	private static final int SINT_DOWNLOAD_LIST_ID = 0;
	/**
	 * These IDs are list positions. They must stay in the same order as the labels added in
	 * setMaimListValue, because the click switch and getView compare them against the position.
	 */
	private static final int SINT_PLAY_RECORD_ID = 1;
	private static final int SINT_MY_LIST_ID = 2;
	private static final int SINT_WEIBO_SET_ID = 3;
	private static final int SINT_WEIBO_SQUARE_ID = 4;
	private static final int SINT_JINGPIN_LIST_ID = 5;
	private static final int SINT_FEEDBACK_ID = 6;
	private static final int SINT_ABOUT_ID = 7;

	private LinearLayout linearMainList = null;
	private ListView listViewMoreItem = null;
	private TextView txtSetTitle = null;

	/**
	 * Holds the position of the last tapped row; it is only read for logging in getView.
	 */
	private int recordId;
	private ArrayList<String> mainListValue = new ArrayList<String>();
	private ListMoreItemAdapter listmoreAdapter = null;
	/**
	 * Null until row 0 is first bound, and null again after onDestroy.
	 */
	private ActionOne<Integer> itemAction = null;

	@Override
	protected void release()
	{
		super.release();

		linearMainList = null;
		listViewMoreItem = null;
		txtSetTitle = null;

		// The adapter stores this same list reference, so clear() also removes its rows and
		// getCount returns 0 afterwards.
		if (mainListValue != null)
		{
			mainListValue.clear();
			mainListValue = null;
		}
		listmoreAdapter = null;
		itemAction = null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.setmore);

		this.setTabWidgetFocusAttr(MORE);
		this.init();
		DownloadFactory.createSharePre(this);
		LetvLog.d("zyl", "MoreActivity-----onCreate");
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		setTabWidgetFocus(MORE);
		LetvLog.d("zyl", "MoreActivity----->onResume");
	}

	@Override
	protected void onRestart()
	{

		// Runs before super.onRestart so the badge shows the current count; it does nothing if row
		// 0 has never been bound.
		if (itemAction != null)
		{
			itemAction.call(DownloadFactory
					.downLoadNumber(getApplicationContext()));
			LetvLog.d("zyl", "MoreActivity----->onRestart----->itemAction.call");
		}
		LetvLog.d("zyl", "MoreActivity----->onRestart");
		super.onRestart();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		LetvLog.d("zyl", "MoreActivity----->onPause");
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		LetvLog.d("zyl", "MoreActivity----->onStop");
	}

	@Override
	protected void onDestroy()
	{
		LetvLog.d("zyl", "onDestroy");
		if (itemAction != null)
		{
			// Only this field's reference is dropped here.
			itemAction = null;
			LetvLog.d("zyl", "delDownCallbackList");
		}
		super.onDestroy();
	}

	protected void init()
	{
		this.linearMainList = (LinearLayout) this
				.findViewById(R.id.linearMainList);
		this.txtSetTitle = (TextView) this.findViewById(R.id.txtSetTitle);
		this.listViewMoreItem = (ListView) this
				.findViewById(R.id.listViewMoreItem);
		// The labels must exist before setAttribute hands this list to the adapter.
		this.mainListValue = this.setMaimListValue();
		this.setAttribute();
		this.setListener();
	}

	protected ArrayList<String> setMaimListValue()
	{
		ArrayList<String> mainList = new ArrayList<String>();
		// The order of these adds fixes each row's position, which must match the SINT_ ID
		// constants.
		mainList.add(this.getString(R.string.MoreActivity_Down));
		mainList.add(this.getString(R.string.MoreActivity_PlayList));
		mainList.add(this.getString(R.string.MoreActivity_MyList));
		mainList.add(this.getString(R.string.MoreActivity_WeiboSeting));
		mainList.add(this.getString(R.string.MoreActivity_WeiboG));
		mainList.add(this.getString(R.string.MoreActivity_JingpinSoft));
		mainList.add(this.getString(R.string.MoreActivity_FeedBack));
		mainList.add(this.getString(R.string.MoreActivity_About));
		return mainList;
	}

	protected void setAttribute()
	{
		this.linearMainList.setVisibility(LinearLayout.VISIBLE);
		this.txtSetTitle.setText(this.getString(R.string.MoreActivity_More));
		listmoreAdapter = new ListMoreItemAdapter(this, this.mainListValue);
		listViewMoreItem.setAdapter(listmoreAdapter);
	}

	protected void setListener()
	{
		this.listViewMoreItem.setOnItemClickListener(new ListtemClickListener());
	}

	protected void setListViewValue()
	{
		// getChildAt indexes the visible child views, so this colours the first visible row's
		// RelativeLayout, not necessarily row 0.
		LinearLayout ll = (LinearLayout) listViewMoreItem.getChildAt(0);
		RelativeLayout rl = (RelativeLayout) ll.getChildAt(0);
		rl.setBackgroundColor(Color.BLUE);

	}

	protected TextView createDownLoadBall(Context context, View itemView,
			int viewId)
	{
		TextView txtBall = new TextView(context);
		LinearLayout ll = (LinearLayout) itemView;
		RelativeLayout rl = (RelativeLayout) ll.getChildAt(0);
		// The view is added before its params are read, because addView without params gives it
		// RelativeLayout.LayoutParams, which the cast below needs.
		rl.addView(txtBall);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) (txtBall
				.getLayoutParams());
		// Width and height go through SysUtil.dipToPx, while setMargins receives raw pixel values.
		params.width = SysUtil.dipToPx(context, 18);
		params.height = SysUtil.dipToPx(context, 18);
		params.addRule(RelativeLayout.RIGHT_OF, viewId);
		params.setMargins(3, 12, 7, 0);
		txtBall.setLayoutParams(params);
		txtBall.setTextColor(Color.WHITE);
		txtBall.setGravity(Gravity.CENTER);
		// With one argument, setTextSize uses scaled pixels.
		txtBall.setTextSize(11);
		txtBall.setBackgroundResource(R.drawable.downball);
		return txtBall;
	}

	private class ListMoreItemAdapter extends BaseAdapter
	{
		private ArrayList<String> moreList = new ArrayList<String>();
		private LayoutInflater mInflater;
		private Context context = null;

		public ListMoreItemAdapter(Context context, ArrayList<String> moreList)
		{
			// Keeps the caller's list reference rather than a copy, so later changes to
			// mainListValue show up here.
			this.moreList = moreList;
			this.context = context;
			mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount()
		{
			return moreList.size();
		}

		@Override
		public Object getItem(int position)
		{
			return moreList.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent)
		{
			ViewHolder holder = null;
			// Holder pattern: a new row view is inflated and tagged with its holder, and a
			// recycled view returns the holder it was tagged with.
			if (convertView == null)
			{
				convertView = mInflater.inflate(R.layout.item_settingchild,
						null);
				holder = new ViewHolder();
				holder.txtMorePageText = (TextView) convertView
						.findViewById(R.id.txtMorePageText);
				convertView.setTag(holder);

			} else
			{
				holder = (ViewHolder) convertView.getTag();
			}
			holder.txtMorePageText.setText(moreList.get(position));
			// A view gets its badge the first time it shows row 0 and drops it when it is reused
			// for another row. Every call for row 0 replaces itemAction, so onRestart updates the
			// badge of the view bound most recently.
			if (position == SINT_DOWNLOAD_LIST_ID)
			{

				final TextView txtDownNumber = holder.txtMorePageText;
				int viewId = txtDownNumber.getId();
				// A recycled view that already carries a badge keeps it instead of getting a
				// second one.
				if (holder.txtDownBall == null)
				{
					holder.txtDownBall = createDownLoadBall(context,
							convertView, viewId);
				}
				final TextView txtDownBall = holder.txtDownBall;
				itemAction = new ActionOne<Integer>()
				{
					@Override
					public void call(Integer number)
					{
						// For example, a count of 0 hides the badge and a count of 3 shows it with
						// the text "3"; the text is set in both cases.
						if (number.intValue() == 0)
						{
							txtDownBall.setVisibility(TextView.GONE);
							txtDownBall.setText(String.valueOf(number));

						} else
						{
							txtDownBall.setVisibility(TextView.VISIBLE);
							txtDownBall.setText(String.valueOf(number));
						}
					}
				};
				// The new callback is passed to setDownCallbackList and then called once with the
				// current count, so the badge is correct as soon as the row is drawn.
				setDownCallbackList(itemAction);
				LetvLog.d("zyl", "setDownCallbackList");
				itemAction.call(DownloadFactory
						.downLoadNumber(getApplicationContext()));
				LetvLog.d("zyl",
						"MoreActivity----->position---->itemAction.call");

			} else if (holder.txtDownBall != null)
			{
				((ViewGroup) holder.txtDownBall.getParent())
						.removeView(holder.txtDownBall);
				holder.txtDownBall = null;
			}
			LetvLog.d("zyl", String.valueOf(recordId));
			return convertView;
		}

		class ViewHolder
		{
			TextView txtMorePageText;
			TextView txtDownBall;
		}
	}

	private class ListtemClickListener implements
			AdapterView.OnItemClickListener
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id)
		{
			// Each case records the position in recordId and starts the matching screen; positions
			// outside 0 to 7 do nothing.
			switch (position)
			{
			case SINT_DOWNLOAD_LIST_ID:
				recordId = SINT_DOWNLOAD_LIST_ID;
				MoreActivity.this.startActivity(MoreDownLoad.class, null);
				LetvLog.d("MoreActivity", String.valueOf(position));
				break;
			case SINT_PLAY_RECORD_ID:
				recordId = SINT_PLAY_RECORD_ID;
				MoreActivity.this.startActivity(MoreRecord.class, null);
				LetvLog.d("MoreActivity", String.valueOf(position));
				break;
			case SINT_MY_LIST_ID:
				recordId = SINT_MY_LIST_ID;
				// Unlike the other rows, My List is started with an explicit Intent carrying MORE
				// under CURRENT_VALUE, followed by the transition override.
				Intent intent = new Intent(MoreActivity.this, MyPlayList.class);
				intent.putExtra(BaseActivity.CURRENT_VALUE, MORE);
				MoreActivity.this.startActivity(intent);
				BaseActivity.overridePendingTransition(MoreActivity.this);
				LetvLog.d("MoreActivity", String.valueOf(position));
				break;
			case SINT_WEIBO_SET_ID:
				recordId = SINT_WEIBO_SET_ID;
				MoreActivity.this.startActivity(MoreWeiboSet.class, null);
				LetvLog.d("MoreActivity", String.valueOf(position));
				break;
			case SINT_WEIBO_SQUARE_ID:
				recordId = SINT_WEIBO_SQUARE_ID;
				MoreActivity.this.startActivity(MoreWeiboSquare.class, null);
				LetvLog.d("MoreActivity", String.valueOf(position));
				break;
			case SINT_JINGPIN_LIST_ID:
				recordId = SINT_JINGPIN_LIST_ID;
				MoreActivity.this.startActivity(MoreInstall.class, null);
				LetvLog.d("MoreActivity", String.valueOf(position));
				break;
			case SINT_FEEDBACK_ID:
				recordId = SINT_FEEDBACK_ID;
				MoreActivity.this.startActivity(MoreFeedback.class, null);
				LetvLog.d("MoreActivity", String.valueOf(position));
				break;
			case SINT_ABOUT_ID:
				recordId = SINT_ABOUT_ID;
				MoreActivity.this.startActivity(MoreAbout.class, null);
				LetvLog.d("MoreActivity", String.valueOf(position));
				break;
			default:
				break;
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Keys other than back take the default handling. Only the first back press, with repeat
		// count 0, is passed on, and held-back repeats are consumed.
		if (keyCode != KeyEvent.KEYCODE_BACK)
		{
			return super.onKeyDown(keyCode, event);
		}
		if (event.getRepeatCount() == 0)
		{
			super.onKeyDown(keyCode, event);
		}
		return true;
	}
}
