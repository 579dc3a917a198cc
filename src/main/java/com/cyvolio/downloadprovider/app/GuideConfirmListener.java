/*
 * Import button of the guide dialog; true tells openAddWebSite that this is the first-time import.
 */
package com.cyvolio.downloadprovider.app;

import android.view.View;

/**
 * The guide's import button closes it and opens the first-time import.
 */
class GuideConfirmListener implements View.OnClickListener {
	final NavigateActivity activity;

	GuideConfirmListener(NavigateActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.guideDialog.dismiss();
		activity.openAddWebSite(true);
	}
}
