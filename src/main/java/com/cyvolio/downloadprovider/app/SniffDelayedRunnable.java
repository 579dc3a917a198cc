/*
 * Carries a DownData set through withData. When run, it asks the browser screen to create the
 * download task; on hosts other than NewBtBrowserActivity it does nothing.
 */
package com.cyvolio.downloadprovider.app;

import com.cyvolio.downloadprovider.url.DownData;

/**
 * Creates the task of the picked resource once its icon has flown.
 */
class SniffDelayedRunnable implements Runnable {
	final BrowserWebView view;
	DownData data;

	SniffDelayedRunnable(BrowserWebView view) {
		this.view = view;
	}

	SniffDelayedRunnable withData(DownData data) {
		this.data = data;
		return this;
	}

	public void run() {
		if (view.activity instanceof NewBtBrowserActivity)
			((NewBtBrowserActivity) view.activity).createDownTask(data);
	}
}
