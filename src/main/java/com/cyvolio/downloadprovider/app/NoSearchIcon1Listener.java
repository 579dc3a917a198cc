/*
 * Download button of the first result row. It uses appInfos[0] and checkedFlags[0], and creates
 * that application's task with report type 2 at most once.
 */
package com.cyvolio.downloadprovider.app;

import android.view.View;

import com.cyvolio.downloadprovider.model.protocol.recognition.AppInfo;

/**
 * The download button of row 1: the application's task is created, once.
 */
class NoSearchIcon1Listener implements View.OnClickListener {
	final NewNoSearchResultActivity activity;

	NoSearchIcon1Listener(NewNoSearchResultActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		AppInfo info = (AppInfo) activity.appInfos.get(0);
		// Skips when this row was already handled or has no download URL; setting the flag and
		// disabling the button make later taps return here.
		if (((Boolean) activity.checkedFlags.get(0)).booleanValue() || info.downloadUrl == null)
			return;
		activity.checkedFlags.set(0, Boolean.TRUE);
		activity.button1.setEnabled(false);
		activity.createTask(info.downloadUrl, info.name, info.size, null, 2, null);
	}
}
