package com.letv.android.client.music.util;

import android.content.Context;

import com.letv.android.client.music.model.DownLoadInfo;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadManager extends DBManager {

	private static final String TAG = "DownloadManager";
	public DownloadManager(Context context) {
		super(context);
	}
	
	/**
	 * 请求下载地址，返回连接后的实际地址
	 */
	public String getRealUrl(DownLoadInfo dlInfo) throws Exception {
		String destUrl = "";
		String videoid = dlInfo.getId();
		String requestPath = dlInfo.getDownUrl();
		
		
		LetvLog.d(TAG , "videoid----------->" + videoid);
		LetvLog.d(TAG , "destUrl----------->" + requestPath);
		
		URL url = null;
		try {
			url = new URL(requestPath);
			final HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(5000);
			conn.setRequestMethod("GET");
			conn.setRequestProperty("Referer", requestPath);
			conn.setRequestProperty("Charset", "UTF-8");
			conn.connect();
			// Only the status and the final address are used, so the answer is not read.
			int code = conn.getResponseCode();
			conn.disconnect();
			if (code == HttpURLConnection.HTTP_OK) {
				url = conn.getURL();
			} else {
				throw new IOException("HTTP " + code);
			}

		} catch (Exception e) {
			
			// Any failure after parsing, an answer other than 200 among them, marks the download
			// as errored and reports it, but still returns the request URL.
			updateDownStatus(videoid, DownloadInfoUtil.VIDEO_DOWNLOAD_STATUS_ERROR);
			// destUrl is still empty here, so the report carries an empty destination.
			new ResourceErrorStatisticThread(videoid, "2", dlInfo.getTitle(), requestPath, destUrl, "download", "ddurl error", context.getApplicationContext()).start();
			
			LetvLog.d(TAG , "getRealUrl---------------->" + e.toString());
		}
		
		if (url != null) {
			destUrl =  url.toString();
			LetvLog.d(TAG, "destUrl = " + url.toString());
		}
		
		return destUrl;
	}
}
