/*
 * Restores the banner and redraws the account info whenever the login flag changes, whichever way
 * it changed. It runs the same three steps as the other home login callbacks.
 */
package com.cyvolio.downloadprovider.app;

import android.view.View;

import com.cyvolio.downloadprovider.login.OnLoginFlagListener;

/**
 * The sign-in state changed: the banner leaves its logging-in look and shows the account again.
 */
class HomeLogoutListener implements OnLoginFlagListener {
	final MetroHomeActivity activity;

	HomeLogoutListener(MetroHomeActivity activity) {
		this.activity = activity;
	}

	public void onLoginFlagChanged(boolean data) {
		activity.progressBar.setVisibility(View.GONE);
		activity.bannerImage.setVisibility(View.VISIBLE);
		activity.refreshUserInfo();
	}
}
