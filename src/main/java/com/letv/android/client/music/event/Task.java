/*
 * Base for background jobs. The constructor takes the listener and a Resource, and mainEntrance
 * runs the subclass's handler. It reports the result through onSuccessed, or any exception through
 * onFailured with the original object, both under the Resource's key.
 */
package com.letv.android.client.music.event;

import com.letv.android.client.music.EventListener;

public abstract class Task {
	protected EventListener eventListener_;
	private Object object_;
	protected Exception exception_ = null;
	protected Throwable errmsg_ = null;
	private int key;

	public Task(EventListener eventListener, Object object) {
		eventListener_ = eventListener;
		object_ = object;
		// object must be a Resource; anything else throws ClassCastException here, and null throws
		// NullPointerException at getKey.
		Resource resource = (Resource)object;
		try {
			setKey(resource.getKey());
		} catch (NumberFormatException e) {
			e.toString();
		}
	}

	public int getKey() {
		return key;
	}

	public void setKey(int key) {
		this.key = key;
	}

	void mainEntrance() {
		try {
			Object objectresult = handler(object_, eventListener_);
			if (eventListener_ != null) {
				eventListener_.onSuccessed(key, objectresult);
			}
		} catch (Exception ex) {
			if (eventListener_ != null) {
				eventListener_.onFailured(key, ex.toString(), object_);
			}
		}
	}

	public abstract Object handler(Object object, EventListener eventListener_) throws Exception;
}
