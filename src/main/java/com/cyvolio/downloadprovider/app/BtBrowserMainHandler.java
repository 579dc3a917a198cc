/*
 * A Handler kept by the browser screen that adds no message handling of its own. Messages sent to
 * it are dropped by Handler's default handleMessage, while posted Runnables run on the looper of
 * the thread that built it.
 */
package com.cyvolio.downloadprovider.app;

import android.os.Handler;

/**
 * Handler of the browser screen's main thread.
 */
class BtBrowserMainHandler extends Handler {
	final NewBtBrowserActivity activity;

	BtBrowserMainHandler(NewBtBrowserActivity activity) {
		this.activity = activity;
	}
}
