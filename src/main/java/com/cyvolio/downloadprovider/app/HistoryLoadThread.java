/*
 * Background thread that reads every stored history record, keeps the visited sites and posts them
 * to historyHandler as message 301.
 */
package com.cyvolio.downloadprovider.app;

import com.cyvolio.downloadprovider.model.SearchHistoryStore;
import com.cyvolio.downloadprovider.model.WebSiteInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the visited sites of the history; rows named "-1" are typed keywords, not sites.
 */
class HistoryLoadThread extends Thread {
	final AddWebSiteDownloadHistoryActivity activity;

	HistoryLoadThread(AddWebSiteDownloadHistoryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		List records = SearchHistoryStore.getInstance(activity).getAllRecords();
		List sites = new ArrayList();
		for (int i = 0; i < records.size(); i++) {
			WebSiteInfo site = (WebSiteInfo) records.get(i);
			// equals is called on siteName, so siteName must not be null.
			if (!site.siteName.equals("-1")) {
				sites.add(site);
			}
		}
		// The list is handed over in a message, so the activity's own list is changed only on the
		// handler's thread, not here.
		activity.historyHandler.obtainMessage(301, sites).sendToTarget();
	}
}
