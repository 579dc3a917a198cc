/*
 * Clears the logging-in look on the home banner and redraws the account info when any login
 * completes. The event, error code and silent flag are never read, so a failed sign-in restores
 * the banner in the same way.
 */
package com.cyvolio.downloadprovider.app;

import android.view.View;

import com.cyvolio.downloadprovider.login.LoginObserver;

/**
 * The sign-in state changed: the banner leaves its logging-in look and shows the account again.
 */
class HomeLoginObserver implements LoginObserver {
	final MetroHomeActivity activity;

	HomeLoginObserver(MetroHomeActivity activity) {
		this.activity = activity;
	}

	public void onLoginCompleted(int event, int errCode, boolean silent) {
		activity.progressBar.setVisibility(View.GONE);
		activity.bannerImage.setVisibility(View.VISIBLE);
		activity.refreshUserInfo();
	}
}
