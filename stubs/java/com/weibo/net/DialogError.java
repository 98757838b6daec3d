// Stand-in for the Weibo SDK's sign-in dialog error (com.weibo.net.DialogError).
package com.weibo.net;

public class DialogError extends Exception {
	private static final long serialVersionUID = 1L;

	public DialogError(String message) {
		super(message);
	}
}
