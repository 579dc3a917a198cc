/*
 * Site listener given to NavigateGridView that passes the tapped site's URL straight to
 * openBtBrowser without checking it.
 */
package com.cyvolio.downloadprovider.app;

/**
 * A saved site tapped in the grid opens in the browser.
 */
class GridSiteClickListener implements NavigateGridListener {
	final PageIndexActivity activity;

	GridSiteClickListener(PageIndexActivity activity) {
		this.activity = activity;
	}

	public void onSiteClick(String url) {
		activity.openBtBrowser(url);
	}
}
