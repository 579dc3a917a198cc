/*
 * Background thread that reads the stored sites from WebSiteInfoManager, replaces the activity's
 * recommendItems with them in reverse order, and posts message 3 to the refreshHandler.
 */
package com.cyvolio.downloadprovider.app;

import com.cyvolio.downloadprovider.model.SiteNavigation;
import com.cyvolio.downloadprovider.model.WebSiteInfoManager;

import java.util.ArrayList;
import java.util.List;

class ResourceBoxLoadRecordsThread extends Thread {
	final ResourceBoxActivity activity;

	ResourceBoxLoadRecordsThread(ResourceBoxActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		List webSiteList = WebSiteInfoManager.getInstance(activity)
				.getWebSiteInfoList();
		// Replaced before the size check, so a null or empty store leaves an empty list rather
		// than the previous items.
		activity.recommendItems = new ArrayList<SiteNavigation>();
		if (webSiteList != null && webSiteList.size() > 0) {
			int count = webSiteList.size();
			// copy the stored sites in reverse order
			for (int i = 0; i < count; i++) {
				SiteNavigation navigation = (SiteNavigation) webSiteList
						.get((count - i) - 1);
				activity.recommendItems.add(navigation);
			}
		}
		activity.refreshHandler.sendEmptyMessage(3);
	}
}
