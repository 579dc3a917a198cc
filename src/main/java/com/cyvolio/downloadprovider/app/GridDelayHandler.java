/*
 * Handler that reloads the grid's sites from storage on message 1240 and ignores every other code.
 */
package com.cyvolio.downloadprovider.app;

import android.os.Handler;
import android.os.Message;

class GridDelayHandler extends Handler {
	final NavigateGridView gridView;

	GridDelayHandler(NavigateGridView gridView) {
		this.gridView = gridView;
	}

	/**
	 * 1240 (sent when edit mode ends) reloads the saved sites, so deletions show.
	 */
	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 1240) {
			gridView.refreshItems();
		}
	}
}
