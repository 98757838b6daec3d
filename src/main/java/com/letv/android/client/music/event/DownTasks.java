package com.letv.android.client.music.event;

import android.content.Context;
import android.os.AsyncTask;

import com.letv.android.client.music.BaseActivity;
import com.letv.android.client.music.model.DownLoadInfo;
import com.letv.android.client.music.util.Action;
import com.letv.android.client.music.util.ActionOne;
import com.letv.android.client.music.util.ActionThree;
import com.letv.android.client.music.util.DownloadFactory;
import com.letv.android.client.music.util.DownloadInfoUtil;
import com.letv.android.client.music.util.DownloadManager;
import com.letv.android.client.music.util.ExternalStorage;
import com.letv.android.client.music.util.LetvLog;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * One-shot background download of one tb_down row. Building it has no side effects: the work
 * starts with exeDownTask, and a resume builds a new instance. Progress and state texts reach the
 * callbacks on the UI thread.
 */
public class DownTasks extends AsyncTask<Void, Void, String> {

    private final static String TAG = "DownTasks";

    private static final int BUFFER_SIZE = 8 * 1024; // 8kb

    private static final int S_INDEX = 0;

    public String title = null;

    /**
     * Status code "0" to "4" (DownloadInfoUtil.VIDEO_DOWNLOAD_STATUS_*), an index into
     * DownloadInfoUtil.VIDEO_DOWN_STATUS.
     */
    public String currStats = null;

    private Context context;

    private DownLoadInfo dlInfo;

    private String videoId;

    private DownloadManager dbManager = null;

    private volatile boolean isDown = false;

    private volatile long currentLength = 0;

    private volatile long fileLength = 0;

    private ActionThree<Integer, String, String> progressCallback = null;

    private ActionOne<String> stateCallback = null;

    private Action cancelAction = null;

    public DownTasks(Context context, DownLoadInfo dlInfo) {
        this.context = context;
        this.dlInfo = dlInfo;
        this.videoId = dlInfo.getId();
        this.title = dlInfo.getTitle();
        this.currStats = dlInfo.getVideoState();
        this.currentLength = dlInfo.getVideoStartLength();
        this.fileLength = dlInfo.getVideoEndlength();
    }

    public String getVideoId() {
        return videoId;
    }

    /**
     * Runs on the thread pool, so several downloads (and an apk install) run at once.
     */
    public void exeDownTask() {
        dbManager = new DownloadManager(context);
        isDown = true;
        executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public boolean isRunningTask() {
        return isDown;
    }

    /**
     * Pauses: the row and currStats become "4" at once, and the worker stops after its current
     * read.
     */
    public void cancelDownTask() {
        isDown = false;
        currStats = DownloadInfoUtil.VIDEO_DOWNLOAD_STATUS_PAUSE;
        dbManager.updateDownStatus(videoId, currStats);
        cancel(false);
    }

    /**
     * Cancels, and calls action on the UI thread once the worker has stopped and closed the file.
     */
    public void cancelActionCallback(Action action) {
        cancelAction = action;
        cancelDownTask();
    }

    /**
     * Either may be null. A new callback gets the current state text and progress at once.
     */
    public void setCallback(ActionThree<Integer, String, String> progress, ActionOne<String> state) {
        progressCallback = progress;
        stateCallback = state;
        onStateChanged(DownloadInfoUtil.VIDEO_DOWN_STATUS[Integer.parseInt(currStats)]);
        onProgressUpdate();
    }

    @Override
    protected void onPreExecute() {
        currStats = DownloadInfoUtil.VIDEO_DOWNLOAD_STATUS_START;
        dbManager.updateDownStatus(videoId, currStats);
        onStateChanged(DownloadInfoUtil.STR_DOWNING);
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(Void... params) {
        HttpURLConnection httpConnection = null;
        BufferedInputStream bis = null;
        RandomAccessFile raf = null;
        try {
            String destUrl = dbManager.getRealUrl(dlInfo);
            String path = ExternalStorage.defaultInstance().getPath();
            if (!isDown || destUrl.equals("") || path == null) {
                return DownloadInfoUtil.VIDEO_DOWNLOAD_STATUS_ERROR;
            }
            File dir = new File(path);
            dir.mkdirs();
            File file = new File(dir, videoId + ".mp4");
            dbManager.updateFileName(videoId, file.getAbsolutePath());

            // Resumes from the stored length, as far as the file holds it.
            long startLength = file.exists() ? Math.min(dlInfo.getVideoStartLength(), file.length()) : 0;
            if (startLength > 0 && startLength == dlInfo.getVideoEndlength()) {
                return DownloadInfoUtil.VIDEO_DOWNLOAD_STATUS_FINISH;
            }
            httpConnection = (HttpURLConnection) new URL(destUrl).openConnection();
            httpConnection.setConnectTimeout(10 * 1000);
            httpConnection.setReadTimeout(30 * 1000);
            if (startLength > 0) {
                httpConnection.setRequestProperty("Range", "bytes=" + startLength + "-");
            }
            httpConnection.connect();
            if (httpConnection.getResponseCode() >= 400) {
                return DownloadInfoUtil.VIDEO_DOWNLOAD_STATUS_ERROR;
            }
            if (httpConnection.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
                startLength = 0; // the whole file came back
            }
            fileLength = startLength + httpConnection.getContentLength();
            currentLength = startLength;
            dbManager.updateFileLength(videoId, fileLength);

            raf = new RandomAccessFile(file, "rw");
            raf.setLength(startLength);
            raf.seek(startLength);
            bis = new BufferedInputStream(httpConnection.getInputStream());
            byte buf[] = new byte[BUFFER_SIZE];
            int lastProgress = -1;
            int len = -1;
            publishProgress();
            while ((len = bis.read(buf, S_INDEX, buf.length)) != -1 && isDown) {
                raf.write(buf, 0, len);
                currentLength += len;
                int progress = DownloadFactory.getProgress(currentLength, fileLength);
                if (progress != lastProgress) {
                    lastProgress = progress;
                    dbManager.updateDownloadLength(videoId, currentLength);
                    publishProgress();
                }
            }
            dbManager.updateDownloadLength(videoId, currentLength);
            // An answer that ends before its length is an error; the stored length resumes it.
            return currentLength < fileLength ? DownloadInfoUtil.VIDEO_DOWNLOAD_STATUS_ERROR
                    : DownloadInfoUtil.VIDEO_DOWNLOAD_STATUS_FINISH;
        } catch (Exception e) {
            LetvLog.d(TAG, "DownTasks----doInBackground--------->" + e.toString());
            return DownloadInfoUtil.VIDEO_DOWNLOAD_STATUS_ERROR;
        } finally {
            try {
                if (raf != null)
                    raf.close();
                if (bis != null)
                    bis.close();
                if (httpConnection != null)
                    httpConnection.disconnect();
            } catch (Exception e) {
                LetvLog.d(TAG, "DownTasks closeRuning Exception-------------->" + e.toString());
            }
        }
    }

    @Override
    protected void onProgressUpdate(Void... values) {
        if (progressCallback != null) {
            progressCallback.call(DownloadFactory.getProgress(currentLength, fileLength),
                    DownloadInfoUtil.calcProgreseFloat(currentLength, fileLength) + "%",
                    DownloadFactory.getFileLength(currentLength, fileLength));
        }
    }

    /**
     * Not called after a cancel: finishing starts the oldest waiting row and refreshes the
     * screens; an error only leaves the queue.
     */
    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        isDown = false;
        currStats = result;
        dbManager.updateDownStatus(videoId, currStats);
        onStateChanged(DownloadInfoUtil.VIDEO_DOWN_STATUS[Integer.parseInt(currStats)]);
        if (result.equals(DownloadInfoUtil.VIDEO_DOWNLOAD_STATUS_FINISH)) {
            DownloadFactory.removeFinishTaskQueue(videoId);
            if (dbManager.getVideoNumber() > 0) {
                DownloadFactory.executeDownTask(dbManager.getOldestVideo().getId());
            }
            BaseActivity.refteshActivity();
        } else {
            DownloadFactory.removeTaskQueue(videoId);
        }
        LetvLog.d(TAG, "result = " + result);
    }

    /**
     * Runs after doInBackground has returned and closed the file.
     */
    @Override
    protected void onCancelled(String result) {
        onStateChanged(DownloadInfoUtil.STR_DOWN_PAUSE);
        if (cancelAction != null) {
            cancelAction.call();
            cancelAction = null;
        }
        LetvLog.d(TAG, "DownTasks----------onCancelled-------------------->");
    }

    private void onStateChanged(String state) {
        if (stateCallback != null) {
            stateCallback.call(state);
        }
    }
}
