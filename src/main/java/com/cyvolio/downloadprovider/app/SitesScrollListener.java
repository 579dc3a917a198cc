/*
 * Keeps AddWebSitesActivity's tab row in step with the pager by turning each settled screen index
 * into a tab id with a fixed offset.
 */
package com.cyvolio.downloadprovider.app;

import com.cyvolio.downloadprovider.app.ui.OnScreenChangeListener;

/**
 * Pages 0, 1 and 2 are the tabs 301, 302 and 303.
 */
class SitesScrollListener implements OnScreenChangeListener {
	final AddWebSitesActivity activity;

	SitesScrollListener(AddWebSitesActivity activity) {
		this.activity = activity;
	}

	public void onScreenChanged(int screen) {
		activity.selectTab(301 + screen);
	}
}
