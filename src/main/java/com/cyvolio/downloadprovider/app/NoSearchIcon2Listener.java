/*
 * Download button of the second result row. It uses appInfos[1] and checkedFlags[1], and creates
 * that application's task with report type 2 at most once.
 */
package com.cyvolio.downloadprovider.app;

import android.view.View;

import com.cyvolio.downloadprovider.model.protocol.recognition.AppInfo;

/**
 * The download button of row 2: the application's task is created, once.
 */
class NoSearchIcon2Listener implements View.OnClickListener {
	final NewNoSearchResultActivity activity;

	NoSearchIcon2Listener(NewNoSearchResultActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		AppInfo info = (AppInfo) activity.appInfos.get(1);
		// Skips when this row was already handled or has no download URL; setting the flag and
		// disabling the button make later taps return here.
		if (((Boolean) activity.checkedFlags.get(1)).booleanValue() || info.downloadUrl == null)
			return;
		activity.checkedFlags.set(1, Boolean.TRUE);
		activity.button2.setEnabled(false);
		activity.createTask(info.downloadUrl, info.name, info.size, null, 2, null);
	}
}
