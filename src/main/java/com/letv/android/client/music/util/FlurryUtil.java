/*
 * Static wrappers around FlurryAgent. reportEvent sends an event with a one-entry parameter map,
 * reportError forwards error details, and onStart and onStop begin and end a session for a
 * context.
 */
package com.letv.android.client.music.util;

import android.content.Context;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

public class FlurryUtil {
	public static void reportEvent(String event, String logkey, String logvalue) {
		Map<String, String> map_exit = new HashMap<String, String>();
		map_exit.put(logkey, logvalue);
		
		FlurryAgent.onEvent(event, map_exit);
	}
	
	public static void reportError(String error, String logkey, String logvalue) {
		FlurryAgent.onError(error, logkey, logvalue);
	}
	
	public static void onStart(Context ctx) {
		FlurryAgent.onStartSession(ctx, "YOUR_FLURRY_API_KEY");
	}
	
	public static void onStop(Context ctx) {
		FlurryAgent.onEndSession(ctx);
	}
}
