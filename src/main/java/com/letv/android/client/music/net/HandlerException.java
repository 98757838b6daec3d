/*
 * A checked exception with an optional message that HttpConnection uses to wrap every request
 * failure.
 */
package com.letv.android.client.music.net;

public class HandlerException extends Exception{
	private static final long serialVersionUID = -3612515290022274650L;

	public HandlerException() {
		super();
		
	}

	public HandlerException(String detailMessage) {
		super(detailMessage);
		
	}
}
