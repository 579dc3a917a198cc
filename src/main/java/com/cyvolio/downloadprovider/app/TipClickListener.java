/*
 * Click handler for the tip over an empty task list. It opens ResourceboxHome as a tab of
 * MainActivity through openInTab, with the task list screen as context.
 */
package com.cyvolio.downloadprovider.app;

import android.view.View;

class TipClickListener implements View.OnClickListener {
	final HomePageActivity activity;

	TipClickListener(HomePageActivity activity) {
		this.activity = activity;
	}

	/**
	 * The empty-list tip leads to the resource box ("淘资源").
	 */
	public void onClick(View v) {
		MainActivity.openInTab(activity, ResourceboxHome.class);
	}
}
