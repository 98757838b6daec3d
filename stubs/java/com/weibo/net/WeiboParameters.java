// Stand-in for the Weibo SDK's request parameters (com.weibo.net.WeiboParameters): the named
// values of one API call, kept in the order they were added. Values may be null.
package com.weibo.net;

import java.util.LinkedHashMap;
import java.util.Map;

public class WeiboParameters {
	private final Map<String, String> values = new LinkedHashMap<String, String>();

	public void add(String key, String value) {
		values.put(key, value);
	}

	public String getValue(String key) {
		return values.get(key);
	}
}
