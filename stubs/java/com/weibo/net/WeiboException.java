// Stand-in for the Weibo SDK's API error (com.weibo.net.WeiboException): thrown when the stand-in
// service refuses a call, for example without a valid access token.
package com.weibo.net;

public class WeiboException extends Exception {
	private static final long serialVersionUID = 1L;

	public WeiboException(String message) {
		super(message);
	}
}
