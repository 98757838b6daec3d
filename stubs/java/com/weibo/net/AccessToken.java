// Stand-in for the Weibo SDK's access token (com.weibo.net.AccessToken): the token the stand-in
// sign-in hands out, with the signed-in user's uid inside it so it stays valid across restarts.
package com.weibo.net;

public class AccessToken {
	private static final String PREFIX = "standin-";
	private final String token;
	private final String secret;

	public AccessToken(String token, String secret) {
		this.token = token;
		this.secret = secret;
	}

	public String getToken() {
		return token;
	}

	public String getSecret() {
		return secret;
	}

	/** A new token for the user uid, as the sign-in hands it out. */
	static String issue(long uid) {
		return PREFIX + uid + "-" + System.currentTimeMillis();
	}

	/** The uid a token was issued for; throws when the token is missing or not one of ours. */
	static long uidOf(String token) throws WeiboException {
		if (token != null && token.startsWith(PREFIX)) {
			int end = token.indexOf('-', PREFIX.length());
			if (end > PREFIX.length()) {
				try {
					return Long.parseLong(token.substring(PREFIX.length(), end));
				} catch (NumberFormatException e) {
					// falls through to the exception below
				}
			}
		}
		throw new WeiboException("invalid access_token");
	}
}
