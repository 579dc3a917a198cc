/*
 * Replaces the cached site categories off the main thread. It clears the store and then adds the
 * sites of homePageData, which must be set before the thread starts.
 */
package com.cyvolio.downloadprovider.app;

import com.cyvolio.downloadprovider.model.SiteRecommendationManager;

/**
 * Stores the categories of the last reply as the new cache.
 */
class LoadHomeSitesThread extends Thread {
	final AddWebSiteHomePageActivity activity;

	LoadHomeSitesThread(AddWebSiteHomePageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		SiteRecommendationManager manager = SiteRecommendationManager.getInstance(activity);
		manager.clearSiteRecommendations();
		manager.addSiteRecommendations(activity.homePageData.webSites);
	}
}
