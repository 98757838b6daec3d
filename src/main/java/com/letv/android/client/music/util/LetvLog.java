/*
 * Wrappers around android.util.Log that write only when LTConfiguration.isDebug() returns true.
 * The flag is checked again on every call, and the first call also triggers LTConfiguration's
 * static loading.
 */
package com.letv.android.client.music.util;

import android.util.Log;

public class LetvLog {
	public static void d(String tag, String msg) {
		if (LTConfiguration.isDebug())
			Log.d(tag, msg);
	}
	
	public static void e(String tag, String msg) {
		if (LTConfiguration.isDebug())
			Log.e(tag, msg);
	}
	
	public static void w(String tag, String msg) {
		if (LTConfiguration.isDebug())
			Log.w(tag, msg);
	}
	
	public static void i(String tag, String msg) {
		if (LTConfiguration.isDebug())
			Log.i(tag, msg);
	}
	
	public static void v(String tag, String msg) {
		if (LTConfiguration.isDebug())
			Log.v(tag, msg);
	}
}
