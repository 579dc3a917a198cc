/*
 * Background-then-main-thread step that makes sure the saved sites are loaded before saving the
 * selected ones.
 */
package com.cyvolio.downloadprovider.app;

import android.os.Looper;

/**
 * Reads the saved sites if they are not read yet; the save itself also flips the shown states and
 * shows a toast, so it is handed to the main thread.
 */
class SaveSelectedSitesThread extends Thread {
	final AddWebSiteAddPageActivity activity;

	SaveSelectedSitesThread(AddWebSiteAddPageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// The same object runs twice: first as a thread that loads data and posts itself, then on
		// the main looper where it saves; this needs pageHandler to belong to the main thread.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			activity.saveSelected();
			return;
		}
		if (activity.localList == null) {
			activity.loadLocalData();
		}
		activity.pageHandler.post(this);
	}
}
