/*
 * Right button of the same traffic warning. It reuses UrlTaskLeftListener.onClick unchanged and
 * only sets manualStart to false, so the created task starts at once.
 */
package com.cyvolio.downloadprovider.app;

import android.os.Handler;

/**
 * Traffic warning, download now: creates the cid/gcid task that createDownloadTask held back.
 */
class UrlTaskRightListener extends UrlTaskLeftListener {
	UrlTaskRightListener(BaseActivity activity, String cid, String gcid, String name, String cookie, long size, int reportType, String codeFrom, Handler handler, String refUrl) {
		super(activity, cid, gcid, name, cookie, size, reportType, codeFrom, handler, refUrl);
		// Set after super returns, before any click can read the field.
		this.manualStart = false;
	}
}
