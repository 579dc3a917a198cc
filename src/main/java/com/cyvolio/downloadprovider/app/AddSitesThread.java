/*
 * Saves the chosen sites on the main thread, whatever thread runs it.
 */
package com.cyvolio.downloadprovider.app;

import android.os.Looper;

/**
 * The save also flips the checked flags, redraws the lists and shows a toast, so the thread hands
 * it to the main thread.
 */
class AddSitesThread extends Thread {
	final AddWebSitesActivity activity;

	AddSitesThread(AddWebSitesActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			activity.saveSelectedSites();
		} else {
			// Posting itself makes run execute again on the handler's thread, where the looper
			// check decides once more.
			activity.sitesHandler.post(this);
		}
	}
}
