/*
 * Passes each message handled on its looper to the activity's updateUIAction and prints any
 * exception it throws; only the BaseActivity constructor sets that activity, and without it the
 * call fails inside the catch.
 */
package com.letv.android.client.music;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class UpdateUIHandler extends Handler {
	private BaseActivity activity_;
	
	public UpdateUIHandler() {
		super();
	}
	
	public UpdateUIHandler(BaseActivity activity){
		super();
		this.activity_ = activity;
	}

	public UpdateUIHandler(Looper looper) {
		super(looper);
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		try {
			activity_.updateUIAction(msg);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
