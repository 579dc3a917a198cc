package com.cyvolio.downloadprovider.app;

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
		activity.progressBar.setVisibility(8);
		activity.bannerImage.setVisibility(0);
		activity.refreshUserInfo();
	}
}
