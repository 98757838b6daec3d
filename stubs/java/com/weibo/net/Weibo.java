// Stand-in for the Weibo SDK's entry point (com.weibo.net.Weibo), a sign-in and social service:
// authorize signs in one local account at once, with no network, and the follow state comes from
// the in-process store that AsyncWeiboRunner keeps.
package com.weibo.net;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class Weibo {
	public static String SERVER = "https://api.weibo.com/2/";
	/** The uid of the account the stand-in sign-in signs in. */
	static final long ACCOUNT_UID = 1000001L;
	private static Weibo instance;
	private volatile AccessToken accessToken;
	private String consumerKey;
	private String consumerSecret;
	private String redirectUrl;

	public static synchronized Weibo getInstance() {
		if (instance == null)
			instance = new Weibo();
		return instance;
	}

	public void setAccessToken(AccessToken accessToken) {
		this.accessToken = accessToken;
	}

	public void setupConsumerConfig(String consumerKey, String consumerSecret) {
		this.consumerKey = consumerKey;
		this.consumerSecret = consumerSecret;
	}

	public void setRedirectUrl(String redirectUrl) {
		this.redirectUrl = redirectUrl;
	}

	/**
	 * Signs the account in and hands listener.onComplete a Bundle with "access_token" and "uid",
	 * posted to the UI thread as the sign-in page would answer.
	 */
	public void authorize(Activity activity, final WeiboDialogListener listener) {
		final Bundle values = new Bundle();
		values.putString("access_token", AccessToken.issue(ACCOUNT_UID));
		values.putString("uid", String.valueOf(ACCOUNT_UID));
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onComplete(values);
			}
		});
	}

	/**
	 * Whether the user of the access token last set follows the user uid.
	 */
	public boolean showFriendIfFocus(Context context, String uid) throws WeiboException {
		AccessToken token = accessToken;
		long me = AccessToken.uidOf(token == null ? null : token.getToken());
		return AsyncWeiboRunner.follows(me, uid);
	}
}
