/*
 * Handler that performs NavigateGridView's one-time first load.
 */
package com.cyvolio.downloadprovider.app;

import android.os.Handler;
import android.os.Message;

class GridMainHandler extends Handler {
	final NavigateGridView gridView;

	GridMainHandler(NavigateGridView gridView) {
		this.gridView = gridView;
	}

	/**
	 * Message 0 (400 ms after construction) loads the saved sites and starts loading their icons.
	 */
	@Override
	public void handleMessage(Message msg) {
		// initialized guards against a second message 0, so the items are loaded and the worker is
		// started only once.
		if (msg.what == 0 && !gridView.initialized) {
			gridView.initialized = true;
			gridView.refreshItems();
			gridView.startWorker();
		}
	}
}
