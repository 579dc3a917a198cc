/*
 * Receives the download service's task-change messages for the browser screen and turns each one
 * into a refresh of the task button.
 */
package com.cyvolio.downloadprovider.app;

import android.os.Handler;
import android.os.Message;

class BtBrowserServiceHandler extends Handler {
	final NewBtBrowserActivity activity;

	BtBrowserServiceHandler(NewBtBrowserActivity activity) {
		this.activity = activity;
	}

	/**
	 * A task changed in the service: the task button and counter follow.
	 */
	@Override
	public void handleMessage(Message msg) {
		// The message's what and obj are not read: any message from the service triggers the
		// refresh.
		activity.updateTaskButton();
	}
}
