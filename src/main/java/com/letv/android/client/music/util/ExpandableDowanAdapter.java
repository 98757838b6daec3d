/*
 * Backs a two-group expandable list of video downloads. Group 0 lists in-progress DownTasks and
 * group 1 lists finished DownLoadInfo records, and each group's children sit in the matching entry
 * of childrenArray. Group rows show the parent label and an arrow that follows expansion. Child
 * rows are built fresh on every call. Their buttons act on the static DownloadFactory queue and on
 * DBManager to pause, resume, delete and play. After most changes to the downloads,
 * BaseActivity.refteshActivity is called so the screen rebuilds from the new data.
 */
package com.letv.android.client.music.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.letv.android.client.music.BaseActivity;
import com.letv.android.client.music.ObjectParcelable;
import com.letv.android.client.music.R;
import com.letv.android.client.music.event.DownTasks;
import com.letv.android.client.music.event.InflateImageTask;
import com.letv.android.client.music.model.DownLoadInfo;
import com.letv.android.client.music.model.PlayerInfo;
import com.letv.android.client.music.ui.VideoPlayerActivity;

import java.io.File;
import java.util.ArrayList;

/**
 * The indexes must line up: childrenArray.get(i) holds the children of parentArray.get(i), and
 * childrenArray needs at least as many entries as parentArray or getChildrenCount throws. Children
 * of group 0 must be DownTasks and children of group 1 must be DownLoadInfo, because getChildView
 * casts them.
 */
public class ExpandableDowanAdapter extends BaseExpandableListAdapter {
	private static final int DOWNFINISH = 1;
	private static final int DOWNLOADING = 0;
	/**
	 * Compared with the entry picked from DownloadInfoUtil.VIDEO_DOWN_STATUS and with the text the
	 * task reports, so it must equal that table's running-state text exactly.
	 */
	private static final String STR_DOWNLOADING = "正在加载";
	private Context context;
	private ArrayList<String> parentArray;
	private ArrayList<ArrayList> childrenArray;
	/**
	 * Keeps the two group-row widgets in the row's tag so that recycled group views skip
	 * findViewById.
	 */
	class ViewHolder {
		TextView txtMorePageText;
		ImageView txtMorePageArrow;
	}

	/**
	 * Built from the application context rather than the context passed in.
	 */
	private DBManager dbManagers = null;
	private LayoutInflater inflater = null;

	/**
	 * The lists are kept by reference, so later edits to them change what the adapter reports.
	 */
	public ExpandableDowanAdapter(Context context, ArrayList<String> parentArray, ArrayList<ArrayList> childrenArray) {
		this.context = context;
		this.parentArray = parentArray;
		this.childrenArray = childrenArray;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		dbManagers = new DBManager(context.getApplicationContext());
	}

	@Override
	public int getGroupCount() {
		return parentArray.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return parentArray.get(groupPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Positions double as ids, which fits hasStableIds returning false.
		return groupPosition;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return childrenArray.get(groupPosition).size();
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return childrenArray.get(groupPosition).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		ViewHolder grouoHolder;
		// A recycled group view already carries its holder in the tag; a new view is inflated and
		// tagged once.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_down, null);

			grouoHolder = new ViewHolder();
			grouoHolder.txtMorePageText = (TextView) convertView.findViewById(R.id.txtMorePageText);
			grouoHolder.txtMorePageArrow = (ImageView) convertView.findViewById(R.id.txtMorePageArrow);
			convertView.setTag(grouoHolder);
		} else {
			grouoHolder = (ViewHolder) convertView.getTag();
		}
		grouoHolder.txtMorePageText.setText(getGroup(groupPosition).toString());
		if (isExpanded) {
			grouoHolder.txtMorePageArrow.setImageResource(R.drawable.list_indecator_button_down);
		} else {
			grouoHolder.txtMorePageArrow.setImageResource(R.drawable.list_indecator_button);
		}
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		String tmpState;
		// convertView is ignored and a new row is inflated each time, so every call attaches this
		// row's widgets to the task and replaces the callbacks it had before.
		if (groupPosition == DOWNLOADING) {
			DownTasks currdownTask = (DownTasks) getChild(groupPosition, childPosition);
			LetvLog.d("11", "currdownTask---------->" + (currdownTask == null));
			int tmpIState;
			// Otherwise currStats is parsed as an index into VIDEO_DOWN_STATUS. A non-numeric
			// value throws NumberFormatException, and a value past the table's end throws
			// ArrayIndexOutOfBoundsException.
			if (currdownTask.currStats == "0") {
				tmpIState = 0;
			} else {
				tmpIState = Integer.parseInt(currdownTask.currStats);
			}
			tmpState = DownloadInfoUtil.VIDEO_DOWN_STATUS[tmpIState];
			final String videoId = currdownTask.getVideoId();
			final String strTitle = currdownTask.title;

			convertView = inflater.inflate(R.layout.item_downlist, null);
			final TextView txtTitle = (TextView) convertView.findViewById(R.id.txtTitle);
			final TextView txtState = (TextView) convertView.findViewById(R.id.txtState);
			final TextView txtPercent = (TextView) convertView.findViewById(R.id.txtjindu);
			final TextView txtDownloadedLength = (TextView) convertView.findViewById(R.id.txtAll);

			final ProgressBar prgbarDown = (ProgressBar) convertView.findViewById(R.id.prgbarDown);
			// Progress values passed to the callback are read on a 0 to 100 scale.
			prgbarDown.setMax(100);
			final Button btnPause = (Button) convertView.findViewById(R.id.btnPause);
			final Button btnCancel = (Button) convertView.findViewById(R.id.btnCancel);

			// Besides setting the label, this sets the pause button's text, and that text is the
			// only flag the click handler below uses to choose between pausing and resuming.
			ActionOne<String> stateChangedCallback = new ActionOne<String>() {
				@Override
				public void call(String obj) {
					txtState.setText(obj);

					if (obj.equals(STR_DOWNLOADING)) {
						btnPause.setText(context.getString(R.string.ExpandableDowanAdapter_Pause));
					} else {
						btnPause.setText(context.getString(R.string.ExpandableDowanAdapter_Down));
					}
				}
			};

			// Pushes the task's progress, its percentage text and its downloaded-length text into
			// this row.
			ActionThree<Integer, String, String> progressChangedCallback = new ActionThree<Integer, String, String>() {
				@Override
				public void call(Integer progress, String percent, String length) {
					prgbarDown.setProgress(progress);
					txtPercent.setText(percent);
					txtDownloadedLength.setText(length);
				}
			};

			currdownTask.setCallback(progressChangedCallback, stateChangedCallback);
			txtTitle.setText(strTitle);

			// Restarts a task that the database still marks as downloading but that is not running
			// in the queue. This happens only while the factory's download count differs from the
			// database count, and it happens during rendering, not on a click.
			if ((DownloadFactory.getDownloadNumber() != dbManagers.getDownNumber()) &&
					(!DownloadFactory.getTaskState(videoId)) && (tmpState.equals(STR_DOWNLOADING))) {
				if (DownloadFactory.isFreeQueue()) {
					setStartOrPause(dbManagers.getReplayVideo(videoId), videoId);
					BaseActivity.refteshActivity();
				} else {
					// The queue is full, so the toast shows how many tasks are running and nothing
					// starts.
					Toast.makeText(
							context,
							context.getString(R.string.ExpandableDowanAdapter_Already)
									+ DownloadFactory.getDownloadTaskQueueSize()
									+ context.getString(R.string.ExpandableDowanAdapter_TaskRunning),
							Toast.LENGTH_SHORT).show();
				}
			}
			btnPause.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Button tmpBtn = (Button) v;
					// Pause stops the task and drops it from the queue; the row changes once the
					// activity refreshes.
					if (tmpBtn.getText().equals(context.getString(R.string.ExpandableDowanAdapter_Pause))) {
						DownloadFactory.stopTask(videoId);
						DownloadFactory.removeTaskQueue(videoId);
						LetvLog.d("ExpandableDowanAdapter", "ExpandableDowanAdapter_Pause");
						BaseActivity.refteshActivity();
					} else if (tmpBtn.getText().equals(context.getString(R.string.ExpandableDowanAdapter_Down))) {
						LetvLog.d("ExpandableDowanAdapter",
								"FreeQueue----------->" + DownloadFactory.isFreeQueue());
						// Resume starts only if the queue has room and the stored final length
						// fits into the free space from ExternalStorage.getFreeSize. For example,
						// a length of 60,000,000 against 50,000,000 free shows the SD card toast
						// and does not start the task.
						if (DownloadFactory.isFreeQueue()) {
							DownLoadInfo tmpdlInfo = dbManagers.getReplayVideo(videoId);
							// 判断SD卡空间是否够
							if (tmpdlInfo.getVideoEndlength() > ExternalStorage.defaultInstance().getFreeSize()) {
								DownloadFactory.showToast(context.getApplicationContext(),
										context.getString(R.string.ExpandableDowanAdapter_SDCardNo));
							} else {
								setStartOrPause(tmpdlInfo, videoId);
								BaseActivity.refteshActivity();
							}
						} else {
							Toast.makeText(
									context,
									context.getString(R.string.ExpandableDowanAdapter_Already)
											+ DownloadFactory.getDownloadTaskQueueSize()
											+ context.getString(R.string.ExpandableDowanAdapter_TaskRunning),
									Toast.LENGTH_SHORT).show();
						}
					}
				}
			});
			// 删除
			btnCancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					new AlertDialog.Builder(context)
							.setTitle(context.getString(R.string.MoreActivity_Hint))
							.setIcon(R.drawable.dialog_icon)
							.setMessage(context.getString(R.string.MoreActivity_DelOneMsg))
							.setPositiveButton(context.getString(R.string.sure),
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(DialogInterface dialog, int whichButton) {
											// 先判断queue队列中该缓存是否正在下载
											if (DownloadFactory.getTaskState(videoId)) {// 正在下载
												DownTasks task = DownloadFactory.getTaskList().get(videoId);
												task.cancelActionCallback(new Action() {

													@Override
													public void call() {
														delDownLoadingData(context, videoId);
													}
												});
											} else {
												delDownLoadingData(context, videoId);
											}
										}

									}).setNegativeButton(context.getString(R.string.cancel), null).show();

				}

			});
		}
		// Finished downloads: a fresh row shows the title and the state text, picked from
		// getVideoState the same way as above.
		if (groupPosition == DOWNFINISH) {
			final DownLoadInfo dlInfo = (DownLoadInfo) getChild(groupPosition, childPosition);
			convertView = inflater.inflate(R.layout.item_downfinsh, null);
			TextView txtFinishTitle = (TextView) convertView.findViewById(R.id.txtFinishTitle);
			TextView txtFinishState = (TextView) convertView.findViewById(R.id.txtFinishState);
			Button btnFinishDel = (Button) convertView.findViewById(R.id.btnFinishDel);
			Button btnFinishPlay = (Button) convertView.findViewById(R.id.btnFinishPlay);

			tmpState = DownloadInfoUtil.VIDEO_DOWN_STATUS[Integer.parseInt(dlInfo.getVideoState())];
			txtFinishTitle.setText(dlInfo.getTitle());
			txtFinishState.setText(tmpState);
			final String videoFID = dlInfo.getId();

			// 删除
			btnFinishDel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					new AlertDialog.Builder(context)
							.setTitle(context.getString(R.string.MoreActivity_Hint))
							.setIcon(R.drawable.dialog_icon)
							.setMessage(context.getString(R.string.MoreActivity_DelOneMsg))
							.setPositiveButton(context.getString(R.string.sure),
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int whichButton) {
											// The record is removed whatever delLocalFile returns;
											// the result only decides whether the failure toast is
											// shown as well.
											int retrunValue = DownloadFactory.delLocalFile(context, videoFID);
											if (retrunValue == DownloadFactory.CUR_STATE_DEL_SUCCEED) {
												delLocalDownLoadData(videoFID);
											} else {
												delLocalDownLoadData(videoFID);
												DownloadFactory.showToast(context.getApplicationContext(),
														"删除本地文件失败,只删除当前数据！");
											}
										}
									})
							.setNegativeButton(context.getString(R.string.cancel), null).show();

				}

			});
			btnFinishPlay.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Playback needs the file at the database path to exist; otherwise a no-file
					// toast is shown.
					String path = dbManagers.getFileName(videoFID);
					File file = new File(path);
					if (file.exists()) {
						ViewPlay(dlInfo);
					} else {
						DownloadFactory.showToast(context.getApplicationContext(),
								context.getString(R.string.MoreActivity_PlayNoFile));
					}
				}
			});
		}
		return convertView;
	}

	/**
	 * The task leaves the queue and the database whatever delLocalFile returns. Then, if any
	 * videos remain in the database, the oldest one is started so downloading continues, and the
	 * activity is refreshed.
	 */
	private void delDownLoadingData(Context context, String videoId) {
		int retrunValue = DownloadFactory.delLocalFile(context, videoId);
		if (retrunValue == DownloadFactory.CUR_STATE_DEL_SUCCEED) {
			DownloadFactory.removeFromTaskQueue(videoId);
			dbManagers.delDownData(videoId);
		} else {
			DownloadFactory.removeFromTaskQueue(videoId);
			dbManagers.delDownData(videoId);
		}

		if (dbManagers.getVideoNumber() > 0) {
			DownloadFactory.executeDownTask(dbManagers.getOldestVideo().getId());
		}
		BaseActivity.refteshActivity();
	}

	/**
	 * Refreshes only when the database reports at least one deleted row; a count of zero shows a
	 * failure toast and leaves the screen as it is.
	 */
	private void delLocalDownLoadData(String videoFID) {
		int returnValue = dbManagers.delDownData(videoFID);
		if (returnValue > 0) {
			BaseActivity.refteshActivity();
		} else {
			DownloadFactory.showToast(context.getApplicationContext(), "删除数据失败！");
		}
	}

	/**
	 * Wraps the record in a new DownTasks and adds it to the existing task list, or creates the
	 * list with it first; either path then starts the task by id.
	 */
	private void setStartOrPause(DownLoadInfo tmpdlInfo, String videoId) {
		if (DownloadFactory.isTaskList()) {
			DownloadFactory.alterTaskList(videoId, new DownTasks(context.getApplicationContext(), tmpdlInfo));
			DownloadFactory.executeDownTask(videoId);
			LetvLog.d("ExpandableDowanAdapter", "alterTaskList");
		} else {
			DownloadFactory.createTaskList(videoId, new DownTasks(context.getApplicationContext(), tmpdlInfo));
			DownloadFactory.executeDownTask(videoId);
			LetvLog.d("ExpandableDowanAdapter", "createTaskList");
		}
		LetvLog.d("ExpandableDowanAdapter", "TaskList----------->" + DownloadFactory.isTaskList());
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}

	/**
	 * Copies the record's fields into a single PlayerItem and attaches the cached cover bitmap if
	 * the soft cache still holds it.
	 */
	public void ViewPlay(DownLoadInfo vi) {
		PlayerInfo playInfo = new PlayerInfo();
		PlayerInfo.PlayerItem playItem = playInfo.getPlayerItem();
		playItem.setVideoid(vi.getId());
		playItem.setStricon(vi.getVideoimgurl());
		playItem.setVideosinger(vi.getVideosonger());
		playItem.setStractorid(vi.getVideoactorid());
		playItem.setStrStory(vi.getVideostory());
		playItem.setVideotitle(vi.getTitle());
		playItem.setStrdetail(vi.getIntro());
		playItem.setStrplayurl(vi.getLpUrl());
		playItem.setStrvideoDownloadPath(vi.getVideoDownloadPath());
		playItem.setStrdownloadurl(vi.getDownUrl());
		playItem.setStrsize(vi.getVideosize());

		Bitmap bitmap = InflateImageTask.getCacheImage(vi.getVideoimgurl(), InflateImageTask.CACHE_TYPE_SOFT);

		if (null != bitmap) {
			playItem.setLoading_image(bitmap);
		}

		// The parcelable carries nothing. The player gets its data from the static
		// VideoPlayerActivity.playerInfo, which is set below before launching.
		ObjectParcelable parcelable = new ObjectParcelable();

		playInfo.addItem(playItem);
		VideoPlayerActivity.playerInfo = playInfo;

		// If no more-activity is registered, no player starts, even though playerInfo has already
		// been replaced.
		if (null != BaseActivity.getMoreActivity()) {
			BaseActivity.getMoreActivity().startActivity(VideoPlayerActivity.class, parcelable);
		}

	}
}
