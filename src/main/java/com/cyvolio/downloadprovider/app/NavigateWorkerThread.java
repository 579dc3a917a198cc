/*
 * Background half of the navigation screen. It reads the saved list off the UI thread, sets square
 * cells a quarter of the screen wide and posts the list to the main handler. It then requests each
 * site's icon, passing the download handler and the site's index as its position.
 */
package com.cyvolio.downloadprovider.app;

import android.graphics.Bitmap;

import com.cyvolio.downloadprovider.model.SiteNavigation;
import com.cyvolio.downloadprovider.model.WebSiteInfoManager;
import com.cyvolio.downloadprovider.util.BtImageLoader;

import java.util.List;

/**
 * Reads the saved sites, sizes the grid cells, and asks for each site's icon.
 */
class NavigateWorkerThread extends Thread {
	final NavigateActivity activity;

	NavigateWorkerThread(NavigateActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		List items = WebSiteInfoManager.getInstance(activity).getWebSiteInfoList();
		// Integer division gives the size: a 1080-pixel-wide screen gives 270 x 270 cells, and any
		// remainder is dropped.
		activity.gridWidth = activity.getResources().getDisplayMetrics().widthPixels / 4;
		activity.gridHeight = activity.gridWidth;
		// The list is sent before the icon loop begins.
		activity.mainHandler.obtainMessage(1, items).sendToTarget();
		for (int i = 0; i < items.size(); i++) {
			SiteNavigation site = (SiteNavigation) items.get(i);
			Bitmap bitmap = BtImageLoader.getInstance().loadImage(site.getIconUrl(), activity.downloadHandler, null, i, 0);
			// A bitmap returned at once, or a site with no icon URL (posted with a null bitmap),
			// is posted here with the site's index in arg2.
			if (bitmap != null || site.getIconUrl() == null)
				activity.downloadHandler.obtainMessage(1000, 0, i, bitmap).sendToTarget();
		}
	}
}
