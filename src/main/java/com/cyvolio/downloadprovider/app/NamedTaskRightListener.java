/*
 * Creates the named task exactly as the left-button listener does; the only difference is that
 * manualStart is cleared, so the task is not left waiting for a manual start.
 */
package com.cyvolio.downloadprovider.app;

import android.os.Handler;

import com.cyvolio.downloadprovider.assist.ChannelInfo;

/**
 * Traffic warning, download now: creates the named task that createDownloadTask held back.
 */
class NamedTaskRightListener extends NamedTaskLeftListener {
	NamedTaskRightListener(BaseActivity activity, String url, String name, long size, String refUrl, String cookie, ChannelInfo channelInfo, int reportType, String codeFrom, Handler handler) {
		super(activity, url, name, size, refUrl, cookie, channelInfo, reportType, codeFrom, handler);
		// This runs after the superclass constructor and overrides its default of true.
		this.manualStart = false;
	}
}
