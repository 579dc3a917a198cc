/*
 * Click handler of the home screen's error banner that passes 2 to updateErrorView when the
 * network is up and 0 when it is not.
 */
package com.cyvolio.downloadprovider.app;

import android.view.View;

import com.cyvolio.common.util.net.NetworkChecker;

class RetryClickListener implements View.OnClickListener {
	final HomePageActivity activity;

	RetryClickListener(HomePageActivity activity) {
		this.activity = activity;
	}

	/**
	 * Checks the network again and updates the banner.
	 */
	public void onClick(View v) {
		if (NetworkChecker.isNetworkAvailable(activity)) {
			activity.updateErrorView(2);
		} else {
			activity.updateErrorView(0);
		}
	}
}
