/*
 * Runs the home screen's loading steps on the handler's thread. It writes the results of the site
 * requests into the activity's fields and redraws the list through siteAdapter. The 205 message
 * reposts itself to animate the spinner, and every 10012 reply ends the loading.
 */
package com.cyvolio.downloadprovider.app;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

import com.cyvolio.common.protocol.DownloadTask;
import com.cyvolio.downloadprovider.model.SiteRecommendation;
import com.cyvolio.downloadprovider.model.protocol.website.WebSiteInfo;
import com.cyvolio.downloadprovider.model.protocol.website.WebsiteHomePageList;

/**
 * 205 steps the spinner while loading, 202 marks the lists as asked for, 200 (offline) ends the
 * loading, 10012 brings the categories, 10007 the PC download-history row and 1000 a logo.
 */
class HomePageHandler extends Handler {
	final AddWebSiteHomePageActivity activity;

	HomePageHandler(AddWebSiteHomePageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 205:
			if (activity.isLoading) {
				Drawable drawable = activity.loadingImage.getDrawable();
				// The level cycles from 0 to 22 and wraps, so after 22 the next step is 0. The
				// loop stops by itself once isLoading is false.
				drawable.setLevel((drawable.getLevel() + 1) % 23);
				sendEmptyMessageDelayed(205, 100L);
			}
			break;
		case 202:
			activity.isRequested = true;
			break;
		case 200:
			activity.onSitesLoaded();
			break;
		case 10012:
			if (msg.arg1 == 0 && msg.obj != null) {
				WebsiteHomePageList list = (WebsiteHomePageList) ((DownloadTask) msg.obj).data;
				// status 1: the list changed since homepageLastCacheTime, so it replaces the cache
				if (list != null && list.status == 1) {
					activity.homePageData = list;
					activity.sites = list.webSites;
					// The stored timestamp is what the next reply's status is judged against.
					activity.getSharedPreferences("PreferenceForWebsiteHomePage", Context.MODE_PRIVATE).edit()
							.putInt("homepageLastCacheTime", list.listTimestamp).commit();
					activity.loadSitesInBackground();
				}
			}
			// This runs even when arg1 is nonzero, obj is null or status is not 1, so a failed or
			// unchanged reply still ends the loading.
			activity.onSitesLoaded();
			break;
		case 10007:
			if (msg.arg1 == 0 && msg.obj != null) {
				WebSiteInfo result = (WebSiteInfo) ((DownloadTask) msg.obj).data;
				if (result != null) {
					activity.homePageResult = result;
					// Type -1 marks this as the PC row. The adapter puts this exact object at
					// position 0.
					activity.appModel = new SiteRecommendation(-1, result.url, result.name, result.count, -1, 0);
					activity.siteAdapter.notifyDataSetChanged();
				}
			}
			break;
		case 1000:
			activity.siteAdapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
	}
}
