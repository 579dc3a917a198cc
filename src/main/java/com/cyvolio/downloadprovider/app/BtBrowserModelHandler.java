/*
 * A Handler that the browser screen hands to its TaskModel, with no handleMessage of its own.
 * Messages reaching it are dropped by Handler's default behaviour, and only posted Runnables do
 * work.
 */
package com.cyvolio.downloadprovider.app;

import android.os.Handler;

/**
 * Handler the browser screen gives its TaskModel.
 */
class BtBrowserModelHandler extends Handler {
	final NewBtBrowserActivity activity;

	BtBrowserModelHandler(NewBtBrowserActivity activity) {
		this.activity = activity;
	}
}
