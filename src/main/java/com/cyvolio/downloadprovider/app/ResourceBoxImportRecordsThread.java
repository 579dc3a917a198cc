/*
 * Background thread that turns each of the activity's remoteItems into a SiteNavigation marked
 * custom, with state 1 if transcoded and 0 otherwise, and stores it through WebSiteInfoManager. It
 * then posts message 6 to the refreshHandler.
 */
package com.cyvolio.downloadprovider.app;

import com.cyvolio.downloadprovider.model.SiteNavigation;
import com.cyvolio.downloadprovider.model.WebSiteInfoManager;
import com.cyvolio.downloadprovider.model.protocol.website.WebSiteRecord;

import java.util.ArrayList;
import java.util.List;

class ResourceBoxImportRecordsThread extends Thread {
	final ResourceBoxActivity activity;

	ResourceBoxImportRecordsThread(ResourceBoxActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// Copying first lets the loop walk a snapshot instead of the activity's live list.
		List<WebSiteRecord> webSiteList = new ArrayList<WebSiteRecord>(
				activity.remoteItems);
		for (WebSiteRecord info : webSiteList) {
			String siteName = info.name;
			String logoUrl = info.logoUrl;
			String siteUrl = info.siteUrl;
			// The record's category is passed in SiteNavigation's lastAccessTime slot.
			int lastAccessTime =info.category;
			int isCustom = 1;
			int state = (info.isTranscoded) ? 1 : 0;
			SiteNavigation navTemp = new SiteNavigation(siteName, logoUrl,
					siteUrl, lastAccessTime, isCustom, state);
			WebSiteInfoManager.getInstance(activity).addWebSiteInfo(
					navTemp.toContentValues());
		}
		activity.refreshHandler.sendEmptyMessage(6);
	}
}
