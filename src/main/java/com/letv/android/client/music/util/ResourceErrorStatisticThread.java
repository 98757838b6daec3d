/*
 * Reports a playback resource error on its own thread. When the network is available, it measures
 * connection speed and gathers the album and video fields, the URL-encoded title, URLs and error
 * type, the network type and device details into a table, then hands the table to the task
 * manager's error-message task. Any exception is caught and only logged, so a failed report never
 * reaches the caller.
 */
package com.letv.android.client.music.util;

import android.content.Context;
import android.os.Build;

import com.letv.android.client.music.event.LetvTaskManager;

import java.net.URLEncoder;
import java.util.Hashtable;

public class ResourceErrorStatisticThread extends Thread {
    private String albumId;
    private String videoType;
    private String title;
    private String originalUrl;
    private String ddUrl;
    private String action;
    private String errorType;
    private Context context;

    public ResourceErrorStatisticThread(String albumId, String videoType, String title, String originalUrl, String ddUrl, String action, String errorType, Context context) {
        this.albumId = albumId;
        this.videoType = videoType;
        this.title = title;
        this.originalUrl = originalUrl;
        this.ddUrl = ddUrl;
        this.action = action;
        this.errorType = errorType;
        this.context = context;
    }

    @Override
    public void run() {
        try {
            // When offline, nothing is measured or sent.
            if (SysUtil.isNetworkAvailable(context)) {
                LetvLog.d("resError", action + "  ERROR");
                // The speed test runs on this thread before sending and is reported as, for
                // example, "120KB/S".
                int speed = SysUtil.bitsTest(context);
                // Hashtable rejects null values, so a null field not guarded below throws and the
                // report is dropped in the catch.
                Hashtable<String, String> params = new Hashtable<>();
                params.put("album_id", albumId);
                params.put("video_type", videoType);
                params.put("title", URLEncoder.encode(title, "UTF-8"));
                params.put("net_type", SysUtil.getAccessType(context));
                params.put("net_speed", speed + "KB/S");

                // The two URLs are optional and are simply left out of the table when null.
                if (originalUrl != null)
                    params.put("original_url", URLEncoder.encode(originalUrl, "UTF-8"));
                if (ddUrl != null)
                    params.put("dd_url", URLEncoder.encode(ddUrl, "UTF-8"));
                params.put("action", action);
                params.put("error_type", URLEncoder.encode(errorType, "UTF-8"));
                params.put("device_os", "android");
                params.put("device_osversion", Build.VERSION.RELEASE);
                // Spaces are stripped from brand and model, and a null value becomes an empty
                // string so the put cannot fail.
                params.put("device_brand", Build.BRAND != null ? Build.BRAND.replace(" ", "") : "");
                params.put("device_model", Build.MODEL != null ? Build.MODEL.replace(" ", "") : "");
                LetvTaskManager.getInstance().dosendPlayErrormessageTask(null, params);
            }
        } catch (Exception e) {
            LetvLog.d("Display", action + "wwwwwwwwwwwwwwwwwwwwww  ERROR");
        }
    }

}
