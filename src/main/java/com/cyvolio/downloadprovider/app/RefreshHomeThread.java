/*
 * Worker thread that reads the stored site recommendations into the activity, posts message 1000
 * to its home page handler, then may request the websites on this same thread.
 */
package com.cyvolio.downloadprovider.app;

import com.cyvolio.downloadprovider.model.SiteRecommendationManager;

/**
 * Re-reads the cached categories; the server is asked only if it was not asked yet.
 */
class RefreshHomeThread extends Thread {
	final AddWebSiteHomePageActivity activity;

	RefreshHomeThread(AddWebSiteHomePageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.sites = SiteRecommendationManager.getInstance(activity).getAllSiteRecommendations();
		// The message goes out before any network request, so the cached list can show without
		// waiting for the server.
		activity.homePageHandler.sendEmptyMessage(1000);
		if (!activity.isRequested) {
			activity.requestWebsites();
		}
	}
}
