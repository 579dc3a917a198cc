/*
 * Reads the saved site list into savedSites off the main thread. Only then does it call
 * requestSiteLists, so the list is filled before the request starts.
 */
package com.cyvolio.downloadprovider.app;

import com.cyvolio.downloadprovider.model.WebSiteInfoManager;

/**
 * Reads the saved sites, which mark the listed sites as added, then asks for both lists.
 */
class LoadSitesThread extends Thread {
	final AddWebSitesActivity activity;

	LoadSitesThread(AddWebSitesActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.savedSites = WebSiteInfoManager.getInstance(activity).getWebSiteInfoList();
		activity.requestSiteLists();
	}
}
