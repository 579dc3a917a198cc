/*
 * Takes the UrlResolver's verdict on an address typed or passed into the browser screen. It either
 * loads the address as a page or turns it into a download task. Both branches run on the handler's
 * thread and call back into the activity.
 */
package com.cyvolio.downloadprovider.app;

import android.os.Handler;
import android.os.Message;

import com.cyvolio.downloadprovider.url.DownData;

class BtBrowserUrlHandler extends Handler {
	final NewBtBrowserActivity activity;

	BtBrowserUrlHandler(NewBtBrowserActivity activity) {
		this.activity = activity;
	}

	/**
	 * The UrlResolver's answer: 0 a page (obj its address) is kept in the history and loaded, 1 a
	 * file (obj its DownData) becomes a task, and the task list opens once it is made
	 * (onCreateTaskResult, which the traffic prompt of a mobile network may hold back).
	 */
	@Override
	public void handleMessage(Message msg) {
		// Refresh is enabled again whatever the result, but only while the screen still holds a
		// browser view.
		if (activity.webView != null)
			activity.webView.setRefreshEnabled(true);
		if (msg.what == 1) {
			activity.showLoadingDialog();
			activity.createDownTaskWithCheck((DownData) msg.obj, false, null);
		} else {
			activity.saveVisitedSite((String) msg.obj);
			activity.loadInputUrl((String) msg.obj);
		}
	}
}
