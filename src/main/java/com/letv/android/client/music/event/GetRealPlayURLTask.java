package com.letv.android.client.music.event;

import com.letv.android.client.music.BaseActivity;
import com.letv.android.client.music.EventListener;
import com.letv.android.client.music.model.DownLoadInfo;
import com.letv.android.client.music.net.HandlerException;
import com.letv.android.client.music.util.DownloadManager;

/**
 * 获取真实播放地址: resolves a video's playurl over HTTP, following redirects the way a download
 * URL is resolved, and returns the final URL as a String for the player. listener must be a
 * BaseActivity.
 */
public class GetRealPlayURLTask extends Task {

	public GetRealPlayURLTask(EventListener listener, Object obj) {
		super(listener, obj);
	}

	@Override
	public Object handler(Object obj, EventListener listener) throws Exception {
		Resource resource = (Resource) obj;
		DownLoadInfo info = new DownLoadInfo();
		info.setDownUrl(resource.getUrl());
		BaseActivity baseActivity = (BaseActivity) listener;
		// An unreachable address gives back the request URL; only a URL that cannot be parsed
		// gives "".
		String realUrl = new DownloadManager(baseActivity.getApplicationContext()).getRealUrl(info);
		if ("".equals(realUrl)) {
			throw new HandlerException("Invalid play url: " + resource.getUrl());
		}
		return realUrl;
	}
}
