/*
 * Holds the no-result activity and keeps Handler's default handleMessage, so plain messages sent
 * to it have no effect.
 */
package com.cyvolio.downloadprovider.app;

import android.os.Handler;

/**
 * Handler of the no-result screen's main thread.
 */
class NoSearchHandler extends Handler {
	final NewNoSearchResultActivity activity;

	NoSearchHandler(NewNoSearchResultActivity activity) {
		this.activity = activity;
	}
}
