/*
 * Carries one request's settings, and later its reply, from the code that queues a task to the
 * task that runs it. The constructor defaults to HTTP, GET, mode 1 and no dialog, so builders set
 * only what differs. Parameters and properties live in Hashtables: the single-pair setters create
 * the table on first use, while the whole-table setter replaces it outright.
 */
package com.letv.android.client.music.event;

import com.letv.android.client.music.EventListener;
import com.letv.android.client.music.net.ProtocolManager;

import java.util.Hashtable;

public class Resource {
	/**
	 * The constructor overwrites this with ProtocolManager.HTTP.
	 */
	private int requestProtocol = 0;
	private long contentLength;
	private int key; // 获得数据标识
	private Object object; // 请求参数
	private int type;
	private String url;// URL地址
	private String data;// 返回数据
	/**
	 * LetvTaskManager never sets this, so getEventDataListener returns null unless
	 * setEventListener was called.
	 */
	private EventListener eventListener;
	private int Mode;
	private boolean isShowDialog;
	private String requestStringByByte;
	private Hashtable<String, String> requestParams;
	private Hashtable<String, String> requestProperties;

	public Resource() {
		requestProtocol = ProtocolManager.HTTP;
		type = ProtocolManager.GET;
		Mode = 1;
		isShowDialog = false;
	}

	public EventListener getEventDataListener() {
		return eventListener;
	}

	public void setEventListener(EventListener eventListener) {
		this.eventListener = eventListener;
	}

	public long getContentLength() {
		return contentLength;
	}

	public void setContentLength(long contentLength) {
		this.contentLength = contentLength;
	}

	public int getKey() {
		return key;
	}

	public void setKey(int key) {
		this.key = key;
	}

	public Object getObject() {
		return object;
	}

	public void setObject(Object object) {
		this.object = object;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public int getMode() {
		return Mode;
	}

	public void setMode(int mode) {
		Mode = mode;
	}

	public boolean isShowDialog() {
		return isShowDialog;
	}

	public int getRequestProtocol() {
		return requestProtocol;
	}

	public void setRequestProtocol(int requestProtocol) {
		this.requestProtocol = requestProtocol;
	}

	public void setShowDialog(boolean isShowDialog) {
		this.isShowDialog = isShowDialog;
	}

	public String getRequestStringByByte() {
		return requestStringByByte;
	}

	public void setRequestStringByByte(String requestStringByByte) {
		this.requestStringByByte = requestStringByByte;
	}

	public Hashtable<String, String> getRequestParams() {
		return requestParams;
	}

	/**
	 * After the whole-table overload has run, adding a pair here writes into the caller's own
	 * Hashtable, because that table is kept as given.
	 */
	public void setRequestParams(String key, String value) {
		if (requestParams == null) {
			requestParams = new Hashtable<String, String>();
		}
		requestParams.put(key, value);
	}

	public void setRequestParams(Hashtable<String, String> requestParams) {
		this.requestParams = requestParams;
	}

	/**
	 * Null until the first setRequestProperties call, since no setter takes a whole table.
	 */
	public Hashtable<String, String> getRequestProperties() {
		return requestProperties;
	}

	public void setRequestProperties(String key, String value) {
		if (requestProperties == null) {
			requestProperties = new Hashtable<String, String>();
		}
		requestProperties.put(key, value);
	}
}
