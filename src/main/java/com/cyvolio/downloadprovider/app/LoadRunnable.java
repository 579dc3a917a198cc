/*
 * Runs the add page's two loads in turn on the thread that runs it: local data first, then the
 * network.
 */
package com.cyvolio.downloadprovider.app;

/**
 * The saved sites are read first: they mark the loaded sites as added.
 */
class LoadRunnable implements Runnable {
	final AddWebSiteAddPageActivity activity;

	LoadRunnable(AddWebSiteAddPageActivity activity) {
		this.activity = activity;
	}

	public void run() {
		activity.loadLocalData();
		activity.loadFromNetwork();
	}
}
