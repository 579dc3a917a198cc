/*
 * Counterpart of the first button listener: it calls openAddWebSite with true on the navigation
 * activity.
 */
package com.cyvolio.downloadprovider.app;

import android.view.View;

/**
 * Opens the site import screen (isfirsttime true).
 */
class NavigateSecondButtonListener implements View.OnClickListener {
	final NavigateActivity activity;

	NavigateSecondButtonListener(NavigateActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.openAddWebSite(true);
	}
}
