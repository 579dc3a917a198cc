/*
 * Restores the banner and redraws the account info whenever the logging state changes. The new
 * state in data is never read, so a change either way does the same three steps.
 */
package com.cyvolio.downloadprovider.app;

import android.view.View;

import com.cyvolio.downloadprovider.login.OnLoggingStateListener;

/**
 * The sign-in state changed: the banner leaves its logging-in look and shows the account again.
 */
class HomeLoginStateListener implements OnLoggingStateListener {
	final MetroHomeActivity activity;

	HomeLoginStateListener(MetroHomeActivity activity) {
		this.activity = activity;
	}

	public void onLoggingStateChanged(boolean data) {
		activity.progressBar.setVisibility(View.GONE);
		activity.bannerImage.setVisibility(View.VISIBLE);
		activity.refreshUserInfo();
	}
}
