/*
 * Reads the cached categories into sites off the main thread and posts 1000 so the list redraws
 * with them. It then calls requestWebsites on this same thread.
 */
package com.cyvolio.downloadprovider.app;

import com.cyvolio.downloadprovider.model.SiteRecommendationManager;

/**
 * Shows the cached categories first, then asks the server for changes.
 */
class LoadHomeThread extends Thread {
	final AddWebSiteHomePageActivity activity;

	LoadHomeThread(AddWebSiteHomePageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.sites = SiteRecommendationManager.getInstance(activity).getAllSiteRecommendations();
		activity.homePageHandler.sendEmptyMessage(1000);
		activity.requestWebsites();
	}
}
