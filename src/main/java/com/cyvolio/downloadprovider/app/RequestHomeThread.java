/*
 * Worker thread that calls requestWebsites once, keeping that request off the thread that starts
 * it.
 */
package com.cyvolio.downloadprovider.app;

class RequestHomeThread extends Thread {
	final AddWebSiteHomePageActivity activity;

	RequestHomeThread(AddWebSiteHomePageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.requestWebsites();
	}
}
