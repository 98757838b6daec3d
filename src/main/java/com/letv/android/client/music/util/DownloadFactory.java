/*
 * Keeps the app-wide download registry in static state: taskList maps video ids to their
 * DownTasks, and downloadTaskQueue holds those that have been started, capped by
 * MAX_DOWNLOAD_TASK_COUNT. downManagers checks storage and stores a new DownLoadInfo through
 * DBManager. It then registers tasks for the unfinished rows plus the new one and tries to start
 * the new one. The remove, stop and delete methods later take entries out of both maps. Changes
 * are reported through onDownLoadChanged to the callback list held by BaseActivity. The cap is 0
 * until createSharePre or setDownloadTaskCount sets it, and no task starts while it is 0.
 */
package com.letv.android.client.music.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.letv.android.client.music.BaseActivity;
import com.letv.android.client.music.R;
import com.letv.android.client.music.event.DownTasks;
import com.letv.android.client.music.event.InstallApkTask;
import com.letv.android.client.music.model.DownLoadInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class DownloadFactory {

	/**
	 * Result codes: downManagers returns 0 to 4, and delLocalFile returns 3, 4 and 7 to 10.
	 */
	public static final int CUR_STATE_FILEEXIST = 0;

	public static final int CUR_STATE_INSERT_SUCCEED = 1;

	public static final int CUR_STATE_INSERT_FAIL = 2;

	public static final int CUR_STATE_SDONLY = 3;

	public static final int CUR_STATE_SDNO_EXIST = 4;

	public static final int QUIT_RETURN_NULL = 5;
	
	public static final int QUIT_RETURN_NOT_NULL = 6;
	public static final int CUR_STATE_FILE_NOEXIST = 7;
	public static final int CUR_STATE_DEL_SUCCEED = 8;
	public static final int CUR_STATE_PATH_BLANK = 9;
	public static final int CUR_STATE_DEL_FAIL = 10;

	private static final String TAG = "DownloadFactory";
	
	// the number of download task
	private static int MAX_DOWNLOAD_TASK_COUNT;

	/**
	 * Every registered task keyed by video id, started or not; filled through createTaskList and
	 * alterTaskList.
	 */
	private static Map<String, DownTasks> taskList = new HashMap<String, DownTasks>();

	/**
	 * Only started tasks; its size is what isFreeQueue checks against the cap.
	 */
	private static HashMap<String, DownTasks> downloadTaskQueue = new HashMap<String, DownTasks>();

	public static ArrayList<InstallApkTask> installAdd = new ArrayList<InstallApkTask>();
	
	/**
	 * Cancels only the first install task, then drops every entry from the list.
	 */
	public static void goodSoftQuit(){
		if(installAdd.size() > 0){
			installAdd.get(0).cancel(true);
			installAdd.clear();
		}
	}
	
	/**
	 * Starts the task only when a slot is free and returns whether it did. videoid must already be
	 * in taskList, or get returns null and exeDownTask throws.
	 */
	public static boolean executeDownTask(String videoid){
		boolean isFreeQueue = isFreeQueue();
		if(isFreeQueue){
			taskList.get(videoid).exeDownTask();
			downloadTaskQueue.put(videoid, taskList.get(videoid));
			onDownLoadChanged(getTaskList().size());
		}
		return isFreeQueue;
	}

	/**
	 * When count is positive it is compared with the cap instead of the queue size. With a cap of
	 * 2, a count of 1 starts the task, while a count of 2 leaves it registered but not started.
	 */
	public static void executeDownTask(int count, String videoid) {
		if (count > 0) {
			if (count < MAX_DOWNLOAD_TASK_COUNT) {
				taskList.get(videoid).exeDownTask();
				downloadTaskQueue.put(videoid, taskList.get(videoid));
				onDownLoadChanged(getTaskList().size());
			}
		} else {
			executeDownTask(videoid);
		}
	}
	
	public static void cleardownloadTaskQueue(){
		downloadTaskQueue.clear();
	}

	/**
	 * The checks run in order: storage unavailable, storage read-only, then id already in the
	 * database. Only when all pass is the row inserted.
	 */
	public static int downManagers(BaseActivity context, DownLoadInfo dlInfo){
		int curState = -1;
		DBManager dbManger = new DBManager(context.getApplicationContext());
		if (!ExternalStorage.defaultInstance().isEnabledPath()) {
			curState = CUR_STATE_SDNO_EXIST;
			
		} else if (ExternalStorage.defaultInstance().isCanWrite() == Constant.SI_ISCANWRITE_FALSE) {
			curState = CUR_STATE_SDONLY;
			
		} else if (dbManger.isFileExist(dlInfo.getId()) > 0) {// 如果已经存在下载列表中，则不重新下载。
			curState = CUR_STATE_FILEEXIST;
			
		} else {

			// 数据插入到数据据，并启动下载
			int longs = (int) dbManger.insertData(dlInfo);
			int count = dbManger.getDownNumber();
			int dbCount = dbManger.videosNoFinish().size();
			LetvLog.d(TAG, "insertDown--->" + longs);
			LetvLog.d(TAG, "downManagers--->" + dlInfo.getDownUrl());
			// The insert counts as successful only when its result, cast to int, is positive.
			if (longs > 0) {

				if ((count > 0) || (dbCount > 0)) {

					// createTaskList skips ids already present, so existing tasks are kept. If the
					// new id is among these unfinished rows, the later createTaskList for it
					// leaves the task built here in place.
					ArrayList<DownLoadInfo> tmpList = dbManger.videosNoFinish();
					for (int i = 0; i < tmpList.size(); i++) {
						DownTasks downloadTask = new DownTasks(context.getApplicationContext(),
								tmpList.get(i));
						createTaskList(tmpList.get(i).getId(), downloadTask);
					}
					LetvLog.d("11", "count-------->" + count);

				}

				
				DownTasks downtask = new DownTasks(context.getApplicationContext(), dlInfo);
				createTaskList(dlInfo.getId(), downtask);
				LetvLog.d(TAG, "downManagers--->" + dlInfo.getTitle());
				// Uses the count read before the insert's tasks were registered.
				executeDownTask(count, dlInfo.getId());
				curState = CUR_STATE_INSERT_SUCCEED;
			} else {
				LetvLog.d(TAG, "downManagers--->insert fail!");
				curState = CUR_STATE_INSERT_FAIL;
			}

		}
		return curState;
	}

	/**
	 * Deletes only the file recorded for videoid; the database row is left as is. A toast is shown
	 * for read-only storage, a missing file or unavailable storage, but not for a failed delete or
	 * a null path.
	 */
	public static int delLocalFile(Context context,String videoid){
		int curState = -1;
		DBManager dbManger = new DBManager(context);				
		String path = dbManger.getFileName(videoid);
		LetvLog.d(TAG,"path------->"+path);	
		if(path != null){
			if (ExternalStorage.defaultInstance().isEnabledPath()) {
				if (ExternalStorage.defaultInstance().isCanWrite() == Constant.SI_ISCANWRITE_FALSE) {
					showToast(context.getApplicationContext(), context.getString(R.string.DownloadFactory_iscanwrite));
					curState = CUR_STATE_SDONLY;
				} else {
					
						File file =new File(path);
						if(file.exists()){
						if(file.delete()){
							LetvLog.d(TAG,"del path finish------->");
							curState = CUR_STATE_DEL_SUCCEED;
						}else{
							LetvLog.d(TAG,"del path fail------->");
							curState = CUR_STATE_DEL_FAIL;
						}
						}else{
							showToast(context, context.getString(R.string.DownloadFactory_isnofile));
							curState = CUR_STATE_FILE_NOEXIST;
						}	
					
				}

			}else{
				showToast(context, context.getString(R.string.DownloadFactory_sdcard));
				curState = CUR_STATE_SDNO_EXIST;
			}
		
		}else{
			curState = CUR_STATE_PATH_BLANK;
		}
		return curState;
	}
	
	/**
	 * Cancels started tasks that are running, then empties both maps and BaseActivity's callback
	 * list. Each started id must still be in taskList, or get returns null.
	 */
	public static void stopQuit(){
		Set<Map.Entry<String, DownTasks>> entrySet = downloadTaskQueue.entrySet();
		Iterator<Map.Entry<String, DownTasks>> iter = entrySet.iterator();
		
		while (iter.hasNext()) { 
			Map.Entry<String, DownTasks> entry = iter.next(); 		
			Object key = entry.getKey();
			if(taskList.get(String.valueOf(key)).isRunningTask()){
				taskList.get(String.valueOf(key)).cancelDownTask();
			}
		} 
		if(downloadTaskQueue.size()!=0){
			downloadTaskQueue.clear();
		}
		if(taskList.size()!=0){
			taskList.clear();
		}
		
		if(BaseActivity.getDownCallbackList().size()!=0){
			BaseActivity.getDownCallbackList().clear();
		}
		
	}
	
	/**
	 * Detaches the callbacks of every registered task without cancelling any of them.
	 */
	public static void setCallbackNull(){
		if(taskList != null && taskList.size() != 0 ){
		Set<Map.Entry<String, DownTasks>> entrySet = taskList.entrySet();
		Iterator<Map.Entry<String, DownTasks>> iter = entrySet.iterator();
		while (iter.hasNext()) { 
			Map.Entry<String, DownTasks> entry = iter.next(); 		
			Object key = entry.getKey();
			taskList.get(String.valueOf(key)).setCallback(null, null);		
		}
		}		
	}
	
	
	public static void showToast(Context context ,String msg){
		Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
	}

	public static int getDownloadTaskQueueSize() {
		return downloadTaskQueue.size();
	}
	
	/**
	 * Counts started tasks, the same figure as getDownloadTaskQueueSize.
	 */
	public static int getDownloadNumber() {
		return downloadTaskQueue.size();
	}
	
	/**
	 * Falls back to the database's unfinished count only when no task is registered, for example
	 * after stopQuit has cleared the map.
	 */
	public static int downLoadNumber(Context context){
		int taskListSize = getTaskList().size();
		if(taskListSize == 0){
			DBManager dbManger = new DBManager(context);
			taskListSize = dbManger.videosNoFinishNumber();
		}	
		return taskListSize;
	}
	
	
	
	
	/**
	 * Callers pass taskList's size, so listeners receive the number of all registered tasks, not
	 * only the running ones.
	 */
	protected static void onDownLoadChanged(int number) {
		if(BaseActivity.getDownCallbackList().size()!=0){
			Iterator<ActionOne<Integer>> iter = BaseActivity.getDownCallbackList().iterator();		
			while(iter.hasNext()){
				iter.next().call(number);
			}
		}
	}
	
	/**
	 * Order matters: running tasks are cancelled first, and files are deleted while the database
	 * still holds their paths. Only then are the maps and every row cleared, and listeners are
	 * told 0.
	 */
	public static void delAllData(Context context) {
		DBManager dbManagers = new DBManager(context);
		
		Set<Map.Entry<String, DownTasks>> entrySet = downloadTaskQueue.entrySet();
		Iterator<Map.Entry<String, DownTasks>> iter = entrySet.iterator();
		while (iter.hasNext()) { 
			Map.Entry<String, DownTasks> entry = iter.next(); 		
			Object key = entry.getKey();
			if(taskList.get(String.valueOf(key)).isRunningTask()){
				taskList.get(String.valueOf(key)).cancelDownTask();
				LetvLog.d(TAG,taskList.get(String.valueOf(key)).getVideoId());
			}	
		} 
		delLocalData(context,dbManagers);
		
		if(downloadTaskQueue.size()!=0){
			downloadTaskQueue.clear();
		}
		
		if(taskList.size()!=0){
			taskList.clear();
		}
		
		dbManagers.delDownAllData();
		onDownLoadChanged(getTaskList().size());
	}
	
	/**
	 * Runs delLocalFile once per id; each call opens its own DBManager and may show a toast.
	 */
	public static void delLocalData(Context context, DBManager dbManagers) {		
		ArrayList<String> allVideoId = dbManagers.getAllDataID();
		for(int i = 0; i < allVideoId.size(); i++){
			delLocalFile(context,allVideoId.get(i));
		}
	} 
	
	
	/**
	 * Integer percent, truncated: 512 of 1024 gives 50. With a filelength of 0 the float division
	 * gives Infinity or NaN, which the cast turns into Integer.MAX_VALUE or 0.
	 */
	public static int getProgress(long currentlength,long filelength){
		return (int)((currentlength / (float) filelength) * 100);
	}

	public static String getFileLength(long currentlength,long filelength) {
		return DownloadInfoUtil.getMbString(currentlength) + "/"
				+ DownloadInfoUtil.getMbString(filelength);
	}

	
/**
 * Cancels only a registered, running task, and leaves it in both maps.
 */
public static void stopTask(String videoid) {		
		
		if (taskList == null
				|| taskList.get(videoid) == null) {
		} else {
			if (taskList.get(videoid).isRunningTask()) {
				taskList.get(videoid).cancelDownTask();
			}
		}

	}
	
	/**
	 * False for unknown ids or null entries; otherwise the task's own running flag.
	 */
	public static boolean getTaskState(String videoid){
        if(!taskList.containsKey(videoid)){
            return false;
        }else{
            if(taskList.get(videoid) == null){
                return false;
            }else{
                return taskList.get(videoid).isRunningTask();
            }
        }	
	}
	
	/**
	 * Frees a slot without cancelling the task or touching taskList.
	 */
	public static void removeTaskQueue(String videoid) {

		if (downloadTaskQueue.containsKey(videoid)) {
			downloadTaskQueue.remove(videoid);
		}
	}

	/**
	 * Cancels the task if it is running and frees its slot, but keeps it registered in taskList.
	 */
	public static void removesetTaskQueue(String videoid) {
		if(taskList.containsKey(videoid)){
		if (taskList.get(videoid).isRunningTask()) {
			taskList.get(videoid).cancelDownTask();
		
		}}

		if (downloadTaskQueue.containsKey(videoid)) {
			downloadTaskQueue.remove(videoid);
		}
	}

	/**
	 * Drops the id from both maps without cancelling the task, then notifies listeners with the
	 * new registry size.
	 */
	public static void removeFromTaskQueue(String videoid) {

		if (taskList.containsKey(videoid)) {
			taskList.remove(videoid);
		}
		if (downloadTaskQueue.containsKey(videoid)) {
			downloadTaskQueue.remove(videoid);
		}
		onDownLoadChanged(getTaskList().size());
	}
	
	/**
	 * Takes the same steps as removeFromTaskQueue.
	 */
	public static void removeFinishTaskQueue(String videoid) {
		
		if (taskList.containsKey(videoid)) {
			taskList.remove(videoid);
		}
		if (downloadTaskQueue.containsKey(videoid)) {
			downloadTaskQueue.remove(videoid);
		}
		onDownLoadChanged(getTaskList().size());		
	}

	
	/**
	 * The first task registered for an id is kept and later ones are ignored, unlike
	 * alterTaskList, which replaces it.
	 */
	public static void createTaskList(String videoid, DownTasks downtask) {
		if (!isVideoExist(videoid)) {
			taskList.put(videoid, downtask);
		}
	}

	public static void alterTaskList(String videoid, DownTasks downtask) {
		taskList.put(videoid, downtask);
	}
	
	public static boolean isTaskList(){
		if(taskList.size() > 0){
			return true;
		}
		return false;
	}
	

	public static Map<String, DownTasks> getTaskList() {
		return taskList;
	}

	public static void delTaskList(String videoid) {

		if (taskList.containsKey(videoid)) {
			taskList.remove(videoid);
		}

	}

	protected static boolean isVideoExist(String videoid) {
		return taskList.containsKey(videoid) ? true : false;
	}

	public static void setDownloadTaskCount(int n) {
		MAX_DOWNLOAD_TASK_COUNT = n;
	}

	/**
	 * With a cap of 2 the queue is free at 0 or 1 started tasks and full at 2.
	 */
	public static boolean isFreeQueue() {
		return downloadTaskQueue.size() < MAX_DOWNLOAD_TASK_COUNT;
	}

	public static int getMaxDownloadTaskCount() {
		return MAX_DOWNLOAD_TASK_COUNT;
	}

	public static boolean haveDownloadingTask() {
		return downloadTaskQueue.size() > 0;
	}
	
	/**
	 * On the first call it writes a count of 2 and an index of 1, then reads the count back. On
	 * later calls it reads the stored count.
	 */
	public static void createSharePre(Context context){
		int LETV_TASK_COUNT = 0;
		// The settings are written yet when the app's own LETV_DOWNLOAD_SETTING holds a count.
		if(context.getSharedPreferences("LETV_DOWNLOAD_SETTING", Context.MODE_PRIVATE).contains("LETV_TASK_COUNT")){
			
			
			SharedPreferences shp = context.getSharedPreferences("LETV_DOWNLOAD_SETTING", Context.MODE_PRIVATE);
			LETV_TASK_COUNT = shp.getInt("LETV_TASK_COUNT", 2);	
		}else{
			SharedPreferences shp = context.getSharedPreferences("LETV_DOWNLOAD_SETTING", Context.MODE_PRIVATE);
			SharedPreferences.Editor edit = shp.edit();
			edit.putInt("LETV_TASK_COUNT", 2);
			edit.putInt("LETV_TASK_INDEX", 1);
			// commit writes synchronously, so later calls find the saved settings.
			edit.commit();
			
			SharedPreferences shp2 = context.getSharedPreferences("LETV_DOWNLOAD_SETTING", Context.MODE_PRIVATE);
			LETV_TASK_COUNT = shp2.getInt("LETV_TASK_COUNT", 2);
		}
		
		// A stored 0 is ignored, so the cap keeps its previous value.
		if(LETV_TASK_COUNT != 0){
			DownloadFactory.setDownloadTaskCount(LETV_TASK_COUNT);
		}
		LetvLog.d(TAG, "download number----------->"+ DownloadFactory.getMaxDownloadTaskCount());
	}

	
	
	
	
}
