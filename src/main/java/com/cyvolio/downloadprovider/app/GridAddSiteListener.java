/*
 * Listener for the grid's add buttons that sends the taps to PageIndexActivity.
 */
package com.cyvolio.downloadprovider.app;

/**
 * The grid's add and import buttons open the site import screen. The first import first shows
 * once what the import is for.
 */
class GridAddSiteListener implements NavigateGridItemListener {
	final PageIndexActivity activity;

	GridAddSiteListener(PageIndexActivity activity) {
		this.activity = activity;
	}

	public void onAddSiteClick(boolean isFirstTime) {
		// When the tip is due, openAddSite is not called on this tap.
		if (isFirstTime && activity.isImportShown()) {
			activity.showImportTip();
			return;
		}
		activity.openAddSite(isFirstTime);
	}
}
