/*
 * Listener for the login module's stats callback; all four arguments are ignored, and every call
 * refreshes the user banner.
 */
package com.cyvolio.downloadprovider.app;

import com.cyvolio.downloadprovider.login.OnDownloadStatsListener;

/**
 * The account data changed (type, level): the banner is drawn again.
 */
class HomeAccountListener implements OnDownloadStatsListener {
	final MetroHomeActivity activity;

	HomeAccountListener(MetroHomeActivity activity) {
		this.activity = activity;
	}

	public void onDownloadStatsChanged(int i, long readBytes, long nick, long taskid) {
		activity.refreshUserInfo();
	}
}
