/*
 * Holds PageIndexActivity but adds no message handling, so Handler's default drops any message
 * sent to it.
 */
package com.cyvolio.downloadprovider.app;

import android.os.Handler;

/**
 * The index screen's handler registered with the application for task replies.
 */
class TabHandler extends Handler {
	final PageIndexActivity activity;

	TabHandler(PageIndexActivity activity) {
		this.activity = activity;
	}
}
