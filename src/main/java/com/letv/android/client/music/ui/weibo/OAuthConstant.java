package com.letv.android.client.music.ui.weibo;

import com.weibo.net.Weibo;

/**
 * Holds the Weibo instance the weibo pages ask for. It is the shared Weibo.getInstance(), the same
 * one WeiboTask signs each request with, so the follow state read here matches tasks 119 and 120.
 */
public class OAuthConstant {
	private static OAuthConstant instance;

	public static synchronized OAuthConstant getInstance() {
		if (instance == null)
			instance = new OAuthConstant();
		return instance;
	}

	public Weibo getWeibo() {
		return Weibo.getInstance();
	}
}
