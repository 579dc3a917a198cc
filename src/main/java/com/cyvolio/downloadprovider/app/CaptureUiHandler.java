/*
 * A Handler owned by the scan screen that defines no handleMessage, so only Runnables posted to it
 * do work.
 */
package com.cyvolio.downloadprovider.app;

import android.os.Handler;

/**
 * The scan screen's handler on the main thread.
 */
class CaptureUiHandler extends Handler {
	final NewCaptureActivity activity;

	CaptureUiHandler(NewCaptureActivity activity) {
		this.activity = activity;
	}
}
