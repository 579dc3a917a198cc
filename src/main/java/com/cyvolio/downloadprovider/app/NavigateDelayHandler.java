/*
 * Starts the navigation screen's background worker when message 0 arrives. The initialized flag
 * ensures the worker is started at most once, even if the message comes more than once.
 */
package com.cyvolio.downloadprovider.app;

import android.os.Handler;
import android.os.Message;

class NavigateDelayHandler extends Handler {
	final NavigateActivity activity;

	NavigateDelayHandler(NavigateActivity activity) {
		this.activity = activity;
	}

	/**
	 * 0 (500 ms after start) starts loading the saved sites and their icons.
	 */
	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 0 && !activity.initialized) {
			activity.initialized = true;
			activity.startWorker();
		}
	}
}
