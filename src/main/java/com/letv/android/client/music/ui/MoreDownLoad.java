/*
 * Shows the download manager page under the More tab. The page has an expandable list with one
 * group of unfinished downloads and one of finished ones, a dialog for the concurrent task limit,
 * and a delete-all action. init finds the views, and setAttribute inflates the download page,
 * whose list setExpdViewInit fills from DBManager queries and DownloadFactory's task list. Later
 * refreshes, after a delete or a MESSAGE_WHAT_FINISH message, go through updateData, which clears
 * and refills the same list objects and notifies the adapter. The four list fields and the adapter
 * are shared by these methods and exist only after getDownloadView has run.
 */
package com.letv.android.client.music.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.letv.android.client.music.BaseActivity;
import com.letv.android.client.music.R;
import com.letv.android.client.music.event.DownTasks;
import com.letv.android.client.music.model.DownLoadInfo;
import com.letv.android.client.music.util.Constant;
import com.letv.android.client.music.util.DBManager;
import com.letv.android.client.music.util.DownloadFactory;
import com.letv.android.client.music.util.DownloadInfoUtil;
import com.letv.android.client.music.util.ExpandableDowanAdapter;
import com.letv.android.client.music.util.ExternalStorage;
import com.letv.android.client.music.util.LetvLog;

import java.util.ArrayList;

public class MoreDownLoad extends BaseActivity {

    private Button btnReturn = null;
    private TextView txtSetTitle = null;
    private Button btnDownSet = null;
    private Button btnDel = null;

    private LinearLayout linearOther = null;
    private LinearLayout linearDown = null;
    private LinearLayout linearRecord = null;
    private TextView txtblank = null;

    private ExpandableListView expdViewDown = null; // ExpandableListView for down
    private ArrayList<String> parentArray = null; // ExpandableListView father for down
    /**
     * Children per group, in the same order as parentArray: index 0 holds downloadingVideos and
     * index 1 holds downloadedVideos, as appended by addDownloadingVideos and then
     * addDownloadedVideos.
     */
    private ArrayList<ArrayList> childrenArray = null; // ExpandableListView child for down
    private ArrayList<DownTasks> downloadingVideos = null; // no finish down Videos
    private ArrayList<DownLoadInfo> downloadedVideos = null; // finish down
    // Videos
    private ExpandableDowanAdapter expandDownAdapter = null;

    /**
     * Choices in the task count dialog. A chosen index i is saved with the count items[i] parsed
     * as an int, so index 0 gives 1 task, index 1 gives 2 and index 2 gives 3.
     */
    final CharSequence[] items = {"1", "2", "3"};
    /**
     * Index of the choice in the open dialog. Opening the dialog sets it to the saved index, and a
     * tap changes it.
     */
    private int setting_item = 1;
    private String titleDownLoad = null;

    /**
     * Created in init from the application context; every group title and child list comes from
     * its queries, and so do the tasks that stopSetTask removes.
     */
    private DBManager dbManager = null;

    @Override
    protected void release() {
        super.release();
        btnReturn = null;
        txtSetTitle = null;
        btnDownSet = null;
        btnDel = null;
        linearDown = null;
        linearOther = null;
        linearRecord = null;
        txtblank = null;

        expdViewDown = null;
        if (parentArray != null) {
            parentArray.clear();
            parentArray = null;
        }
        if (childrenArray != null) {
            childrenArray.clear();
            childrenArray = null;
        }
        if (downloadedVideos != null) {
            downloadedVideos.clear();
            downloadedVideos = null;
        }
        if (downloadingVideos != null) {
            downloadingVideos.clear();
            downloadingVideos = null;
        }
        expandDownAdapter = null;
        dbManager = null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.othermore);
        setTabWidgetFocusAttr(MORE);
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        setTabWidgetFocus(MORE);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Clears DownloadFactory's callback before the base class teardown runs.
        DownloadFactory.setCallbackNull();
        super.onDestroy();
    }

    protected void init() {
        titleDownLoad = getString(R.string.MoreActivity_Down);
        dbManager = new DBManager(getApplicationContext());
        linearDown = (LinearLayout) findViewById(R.id.linearDown);
        linearRecord = (LinearLayout) findViewById(R.id.linearRecord);
        btnReturn = (Button) findViewById(R.id.btnReturn);
        txtSetTitle = (TextView) findViewById(R.id.txtSetTitle);
        btnDownSet = (Button) findViewById(R.id.btnDownSet);
        btnDel = (Button) findViewById(R.id.btnDel);
        txtblank = (TextView) findViewById(R.id.txtblank);
        linearOther = (LinearLayout) findViewById(R.id.linearOther);

        // The back button reuses the back-key path with a null event, so onKeyDown must accept a
        // null KeyEvent.
        btnReturn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onKeyDown(KeyEvent.KEYCODE_BACK, null);
            }
        });
        setAttribute();
    }

    protected void setAttribute() {
        // This activity is the listener for both buttons; clickEvent switches on their ids.
        btnDownSet.setOnClickListener(this);
        btnDel.setOnClickListener(this);
        // Shows the download header strip and removes the record strip and the blank label from
        // layout; the page body itself is added to linearOther.
        linearDown.setVisibility(View.VISIBLE);
        linearRecord.setVisibility(View.GONE);
        txtblank.setVisibility(View.GONE);
        txtSetTitle.setText(titleDownLoad);
        linearOther.addView(getDownloadView());
    }

    private LinearLayout getDownloadView() {
        LinearLayout linearViewDownload = null;
        try {
            // The page fills its parent in both directions, so it takes the whole of linearOther.
            LinearLayout.LayoutParams linearViewDownloadParams = new
            LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
            linearViewDownload = (LinearLayout) getLayoutInflater().inflate(
                    R.layout.downloadpage, null);
            linearViewDownload.setLayoutParams(linearViewDownloadParams);
            expdViewDown = (ExpandableListView) linearViewDownload
                    .findViewById(R.id.expdViewDown);
            // Zero bounds give the group indicator no width, so no expand arrow is drawn.
            expdViewDown.setIndicatorBounds(0, 0);
            // add data
            parentArray = new ArrayList<String>();
            childrenArray = new ArrayList<ArrayList>();
            downloadingVideos = new ArrayList<DownTasks>();
            downloadedVideos = new ArrayList<DownLoadInfo>();
            // no finish(0) finish(1)
            setExpdViewInit();
        } catch (Exception e) {
            e.printStackTrace();
            LetvLog.d("MoreDownLoad", "downLoad Exception:" + e.toString());
        }
        return linearViewDownload;
    }

    public void showDownloadSetting() {
        // Reads the saved index, default 1, which matches the default count of 2 read back after
        // saving.
        int saveIndex = getSharedPreferences("LETV_DOWNLOAD_SETTING",
                MODE_PRIVATE).getInt("LETV_TASK_INDEX", 1);
        setting_item = saveIndex;
        new AlertDialog.Builder(MoreDownLoad.this)
                .setTitle(getString(R.string.MoreActivity_Taskcount))
                .setIcon(R.drawable.dialog_icon)
                .setSingleChoiceItems(items, saveIndex,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                        setting_item = item;
                    }
                }
                )
                .setPositiveButton(
                getString(R.string.sure),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                            int whichButton) {
                        SharedPreferences shp = getSharedPreferences(
                                "LETV_DOWNLOAD_SETTING", MODE_PRIVATE);
                        SharedPreferences.Editor editor = shp.edit();
                        // Both the count and its index are written: the count for DownloadFactory,
                        // and the index to preselect next time. Example: choosing index 2 writes
                        // count 3 and index 2.
                        editor.putInt("LETV_TASK_COUNT", Integer
                                .parseInt(items[setting_item].toString()));
                        editor.putInt("LETV_TASK_INDEX", setting_item);
                        // commit updates the stored values before returning, so the read just
                        // below returns the count that was just written.
                        editor.commit();
                        int saveCount = getSharedPreferences(
                                "LETV_DOWNLOAD_SETTING", MODE_PRIVATE)
                                .getInt("LETV_TASK_COUNT", 2);
                        DownloadFactory.setDownloadTaskCount(saveCount);

                        // After a lower limit is set, running tasks above it are stopped.
                        stopSetTask();
                    }
                }
                )
                .setNegativeButton(getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                            int whichButton) {
                        dialog.dismiss();
                    }
                }
                ).show();
    }

    /**
     * Stops downloads that exceed a lowered limit. If more tasks are running than allowed, it
     * takes the rows from getNewDownLoading and removes queue entries by their ids: the first two
     * when the excess is exactly 2, otherwise the first one. Example: limit 1 with 3 running
     * removes entries 0 and 1; limit 2 with 3 running removes entry 0. It then posts
     * MESSAGE_WHAT_FINISH, so updateUIAction refreshes the list.
     */
    private void stopSetTask() {
        int tmpMaxTaskCount = DownloadFactory.getMaxDownloadTaskCount(); // 当前最大任务数
        int tmpDownloadNumber = DownloadFactory.getDownloadNumber(); // 当前已经下载的个数
        if (tmpMaxTaskCount < tmpDownloadNumber) {
            // 需要停掉超出最大任务数的任务
            ArrayList<DownLoadInfo> tmpDlInfo = dbManager.getNewDownLoading();
            if (tmpDownloadNumber - tmpMaxTaskCount == 2) {
                for (int i = 0; i < 2; i++) {
                    DownloadFactory.removesetTaskQueue(tmpDlInfo.get(i).getId());
                }
            } else {
                DownloadFactory.removesetTaskQueue(tmpDlInfo.get(0).getId());
            }
            // 89: 刷新下载列表
            sendMessage(DownloadInfoUtil.MESSAGE_WHAT_FINISH, null);
        }
    }

    /**
     * Empties each list that exists; null and already empty lists are skipped, so a call before
     * the lists are created does nothing.
     */
    private void clearExpdView() {
        if (parentArray != null && parentArray.size() != 0)
            parentArray.clear();
        if (downloadingVideos != null && downloadingVideos.size() != 0)
            downloadingVideos.clear();
        if (downloadedVideos != null && downloadedVideos.size() != 0)
            downloadedVideos.clear();
        if (childrenArray != null && childrenArray.size() != 0)
            childrenArray.clear();
    }

    /**
     * Builds the groups on first load. Titles carry counts, as in the unfinished label followed by
     * "( 3 )". Children come from the two add methods, the adapter is created once and given these
     * same list objects, and then every group is expanded.
     */
    private void setExpdViewInit() {
        // 清空数据
        clearExpdView();

        // add father
        parentArray.add(getString(R.string.MoreActivity_NoFinish) + " ( "
                + dbManager.videosNoFinish().size() + " )");
        parentArray.add(getString(R.string.MoreActivity_Finish) + " ( "
                + dbManager.videosFinish().size() + " )");

        addDownloadingVideos(); // add downloading Videos
        addDownloadedVideos(); // add downloaded Videos
        // Only the first call creates the adapter; any later call reuses it with the refilled
        // lists.
        if (expandDownAdapter == null) {
            expandDownAdapter = new ExpandableDowanAdapter(MoreDownLoad.this,
            parentArray, childrenArray);
            expdViewDown.setAdapter(expandDownAdapter);
        }

        // Expanding every group shows both sections open; with the two groups built above, this
        // expands groups 0 and 1.
        int groupCount = expandDownAdapter.getGroupCount();
        for (int i = 0; i < groupCount; i++) {
            expdViewDown.expandGroup(i);
        }
    }

    /**
     * Refreshes after a delete or a finish message. Unlike setExpdViewInit, it requires the
     * adapter to exist already, only notifies it and leaves group expansion as it is.
     */
    private void updateData() {
        // 清空数据
        clearExpdView();

        // add father
        parentArray.add(getString(R.string.MoreActivity_NoFinish) + " ( "
                + dbManager.videosNoFinish().size() + " )");
        parentArray.add(getString(R.string.MoreActivity_Finish) + " ( "
                + dbManager.videosFinish().size() + " )");

        addDownloadingVideos(); // add downloading Videos
        addDownloadedVideos(); // add downloaded Videos
        expandDownAdapter.notifyDataSetChanged();

    }

    /**
     * Fills downloadingVideos with one DownTasks per unfinished row. If DownloadFactory already
     * has a task list, each entry is looked up by the id of the row at the same position.
     * Otherwise a new DownTasks is built for every row, registered under its id and read back from
     * the task list, so the page shows the object the factory holds.
     */
    private void addDownloadingVideos() {
        // data structure(add to expandDownAdapter)
        ArrayList<DownLoadInfo> itemDown = dbManager.videosNoFinish();
        if (DownloadFactory.isTaskList()) {
            // 从列表中读取队列信息
            for (int i = 0; i < DownloadFactory.getTaskList().size(); i++) {
                downloadingVideos.add(DownloadFactory.getTaskList()
                        .get(itemDown.get(i).getId()));
            }
            LetvLog.d("MoreDownLoad", "从列表中读取数据");
        } else {
            for (int i = 0; i < itemDown.size(); i++) {
                // 从数据库读取多任务数据
                DownloadFactory.createTaskList(itemDown.get(i).getId(),
                        new DownTasks(getApplicationContext(), itemDown.get(i)));
                downloadingVideos.add(DownloadFactory.getTaskList()
                        .get(itemDown.get(i).getId()));
                LetvLog.d("MoreDownLoad", "从数据库中读取数据");
            }
        }
        // Appended first, so the unfinished group is child index 0, matching the first title.
        childrenArray.add(downloadingVideos);
    }

    /**
     * Copies the finished rows one by one; the list is appended after the unfinished list, so it
     * becomes group 1.
     */
    private void addDownloadedVideos() {
        // data structure(add to expandDownAdapter)
        ArrayList<DownLoadInfo> itemDownFinish = dbManager.videosFinish();
        for (int i = 0; i < itemDownFinish.size(); i++) {
            downloadedVideos.add(itemDownFinish.get(i));
        }
        childrenArray.add(downloadedVideos);
    }

    /**
     * Asks the user to confirm deleting everything. Only the positive button acts, and its handler
     * checks storage first; the null negative listener just closes the dialog.
     */
    private void delDilogShow(String message) {
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.MoreActivity_Hint))
                .setIcon(R.drawable.dialog_icon)
                .setMessage(message)
                .setPositiveButton(
                getString(R.string.sure),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                            int whichButton) {
                        // Deletion needs an enabled storage path that is not SI_ISCANWRITE_FALSE,
                        // which shows the not-writable toast, and nothing is deleted.
                        if (ExternalStorage.defaultInstance()
                                .isEnabledPath()) {
                            if (ExternalStorage.defaultInstance()
                                    .isCanWrite() == Constant.SI_ISCANWRITE_FALSE) {
                                DownloadFactory
                                        .showToast(
                                                getApplicationContext(),
                                                getString(R.string.DownloadFactory_iscanwrite));
                            } else {
                                // After the delete, the groups are rebuilt from the database, so
                                // both title counts are recomputed.
                                DownloadFactory.delAllData(
                                        getApplicationContext());
                                updateData(); // 更新数据
                            }
                        } else {
                            DownloadFactory
                                    .showToast(
                                            getApplicationContext(),
                                            getString(R.string.DownloadFactory_sdcard));
                        }
                    }
                }
                )
                .setNegativeButton(getString(R.string.cancel), null)
                .show();
    }

    @Override
    public void dialogAction(int buttonType, Object object) {
        super.dialogAction(buttonType, object);
    }

    @Override
    public void updateUIAction(Message msg) throws Exception {
        super.updateUIAction(msg);
        // Only MESSAGE_WHAT_FINISH triggers a refresh here; other message codes pass through
        // untouched by this method.
        if (DownloadInfoUtil.MESSAGE_WHAT_FINISH == msg.what) {
            // 刷新列表
            updateData();
            LetvLog.d("1", "updateData()");
        }
    }

    @Override
    public void clickEvent(View view) {
        int viewId = view.getId();
        switch (viewId) {
            case R.id.btnDownSet:
                showDownloadSetting();
                break;
            case R.id.btnDel:
                // A result of 0 from isDownBlank is treated as nothing to delete, so a notice is
                // shown instead of the confirm dialog.
                if (dbManager.isDownBlank() == 0) {
                    showMessageDialog(getString(R.string.MoreActivity_DownBlank));
                } else {
                    // 从数据库中清除所有信息并从队列中删除
                    delDilogShow(getString(R.string.MoreActivity_DelAll));
                }
                break;
        }
        // The base handler runs after this switch for every click, whatever the id.
        super.clickEvent(view);
    }

}
