/*
 * Button listener on the navigation screen that calls openAddWebSite with false; the second
 * button's listener passes true instead.
 */
package com.cyvolio.downloadprovider.app;

import android.view.View;

/**
 * Opens the site import screen (isfirsttime false).
 */
class NavigateFirstButtonListener implements View.OnClickListener {
	final NavigateActivity activity;

	NavigateFirstButtonListener(NavigateActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.openAddWebSite(false);
	}
}
