/*
 * Downloads an APK from a url on an AsyncTask worker thread into app-private storage, shows its
 * progress in a notification, and on success opens the system package installer on the file.
 * onPreExecute creates the DisplayNotification that doInBackground updates and onPostExecute
 * finishes, so the task has to be started with execute for dnf to exist. The streams, the
 * connection and the isDown flag are fields shared with closeRuning and onCancelled, and the copy
 * loop stops once isDown turns false. Success, failure and cancellation each clear
 * DownloadFactory.installAdd.
 */
package com.letv.android.client.music.event;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;

import com.letv.android.client.music.R;
import com.letv.android.client.music.util.DownloadFactory;
import com.letv.android.client.music.util.DownloadInfoUtil;
import com.letv.android.client.music.util.LetvLog;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class InstallApkTask extends AsyncTask<String, Integer, String> {

    private Context context;

    /**
     * Set from Content-Length, which is -1 when the server does not send it.
     */
    private int fileSize = 0;

    private String url;

    /**
     * The file name is fixed, so each download replaces the previous one.
     */
    private String apkName = "installapk.apk";

    /**
     * Controls the copy loop; it is set false by cancel, by an interrupt and by closeRuning.
     */
    private boolean isDown = true;

    /**
     * Bytes written so far.
     */
    private int dSize = 0;

    private String title = null;

    private byte buf[] = null;

    private BufferedInputStream bis = null;

    private BufferedOutputStream bos = null;

    private DisplayNotification dnf = null;

    private int currProgress = 0;

    private String currProgressShow = null;

    private final static String TAG = "InstallApkTask";

    private HttpURLConnection httpConnection = null;

    private String path;

    private static final int BUFFER_SIZE = 8 * 1024; // 8kb

    private static final int S_INDEX = 0;

    private static final String STR_FAIL = "fail";

    private static final String STR_SUCCEED = "finish";

    public InstallApkTask(Context context, String url, String title) {
        this.context = context;
        this.url = url;
        this.title = title;
    }

    // 下载完毕后，直接启动apk进行安装
    private void installApk(String path) {
        File infile = new File(path);

        if (infile.canRead()) {
            LetvLog.d(TAG, "THIS CanREAD");
        } else {
            LetvLog.d(TAG, "THIS NO CANREAD");
        }

        Intent intent = new Intent();
        // NEW_TASK is needed because the context may not be an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(infile), "application/vnd.android.package-archive");
        LetvLog.d(TAG, "FILEURI===" + Uri.fromFile(infile).toString());
        LetvLog.d(TAG, "QUANXIAN======" + infile.getParent());

        context.startActivity(intent);

    }

    @Override
    protected String doInBackground(String... params) {
        try {
            URL mUrl = null;
            mUrl = new URL(url);
            httpConnection = (HttpURLConnection) mUrl.openConnection();
            httpConnection.setConnectTimeout(10 * 1000);
            httpConnection.setReadTimeout(10 * 1000);
            // Reading the length here opens the connection, so the later connect call has no
            // further effect.
            fileSize = httpConnection.getContentLength();
            httpConnection.connect();

            buf = new byte[BUFFER_SIZE];
            // This is the same directory that openFileOutput writes into, so both refer to one
            // file.
            path = context.getFilesDir().getAbsolutePath() + "/" + apkName;
            File pathfile = new File(path);
            if (pathfile.exists()) {
                pathfile.delete();
            }
            // 创建文件并赋予读权限，以便安装程序读取
            context.openFileOutput(apkName, Context.MODE_WORLD_READABLE).close();
            bis = new BufferedInputStream(httpConnection.getInputStream());
            bos = new BufferedOutputStream(new FileOutputStream(pathfile));
            // The response code is checked after the streams are opened; on a code of 400 or more
            // the finally block closes them.
            if (httpConnection.getResponseCode() >= 400) {
                return STR_FAIL;
            } else {

                int len = -1;
                while (isDown && (len = bis.read(buf, S_INDEX, buf.length)) != -1) {
                    dSize += len;
                    bos.write(buf, 0, len);
                    LetvLog.d(TAG, String.valueOf(dSize));
                    // Without a Content-Length fileSize is -1, and the progress stays at 0.
                    currProgress = fileSize > 0 ? (int) ((dSize * 1.0f) / (fileSize) * 100) : 0;
                    // Math.max passes 0 when the size is unknown.
                    currProgressShow = DownloadInfoUtil.calcProgreseFloat(dSize, Math.max(fileSize, 0)) + "%";

                    if (dnf.getNotification() != null) {
                        dnf.getNotification().contentView.setTextViewText(R.id.txtShowTitle, title);
                        dnf.getNotification().contentView.setProgressBar(R.id.prgbarShow, 100, currProgress, false);
                        dnf.getNotification().contentView.setTextViewText(R.id.txtProgress, currProgressShow);
                        // Uses notification id 0, the same id used by autoStartNotification and
                        // the finish and fail calls, so one notification is updated in place.
                        dnf.getNManage().notify(0, dnf.getNotification());
                    }

                    try {
                        // At most 8 KB is read per pass and each pass sleeps 500 ms, which caps
                        // the rate near 16 KB per second.
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        LetvLog.d(TAG, "installApk Time Sleep--------->" + e.toString());
                        isDown = false;
                    }

                }

                // Closing the output flushes its buffer, so the file is complete before
                // onPostExecute starts the installer.
                closeRuning();

                return STR_SUCCEED;
            }
        } catch (Exception e) {
            LetvLog.d(TAG, "InstallApkTask----Running-----doInBackground--------->" + e.toString());
            closeRuning();
            return STR_FAIL;
        } finally {
            // The finally block runs after each return, so closeRuning can run twice and closes
            // streams that are already closed.
            closeRuning();
        }
    }

    public void closeRuning() {
        try {
            // The nested try closes the input and the connection even when closing the output
            // throws.
            try {
                if (bos != null)
                    bos.close();
            } finally {
                if (bis != null)
                    bis.close();

                if (httpConnection != null) {
                    httpConnection.disconnect();
                }

                isDown = false;
            }
        } catch (Exception e) {
            LetvLog.d(TAG, "installApkTask closeRuning Exception-------------->" + e.toString());
        }
    }

    @Override
    protected void onCancelled() {
        LetvLog.d(TAG, "installApkTask----------onCancelled-------------------->");
        // The worker sees this at its next loop check; AsyncTask does not call onPostExecute after
        // a cancel.
        isDown = false;

        if (DownloadFactory.installAdd.size() > 0) {
            DownloadFactory.installAdd.clear();
        }

        super.onCancelled();
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);

        // doInBackground returns only these two strings, so one branch always runs.
        if (result.equals(STR_SUCCEED)) {

            dnf.finishNotification(context, title, 0);

            isDown = false;

            installApk(path);

            LetvLog.d(TAG, "result = " + result);
            if (DownloadFactory.installAdd.size() > 0) {
                DownloadFactory.installAdd.clear();
            }

        } else if (result.equals(STR_FAIL)) {

            dnf.failNotification(context, title, 0);

            isDown = false;

            if (DownloadFactory.installAdd.size() > 0) {
                DownloadFactory.installAdd.clear();
            }
            LetvLog.d(TAG, "result = " + result);
        }

    }

    @Override
    protected void onPreExecute() {
        // Runs on the UI thread before doInBackground, so dnf is set before the loop uses it.
        dnf = new DisplayNotification();
        dnf.autoStartNotification(context, title, 0);

        LetvLog.d(TAG, "----------------onPreExecute");
        super.onPreExecute();
    }

}
