/*
 * The browser's task button opens the task list through NewBtBrowserActivity's static
 * launchHomePage, with the browser screen as the starting context.
 */
package com.cyvolio.downloadprovider.app;

import android.view.View;

/**
 * The task button opens the task list.
 */
class BtBrowserTaskClickListener implements View.OnClickListener {
	final NewBtBrowserActivity activity;

	BtBrowserTaskClickListener(NewBtBrowserActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		NewBtBrowserActivity.launchHomePage(activity);
	}
}
