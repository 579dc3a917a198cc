package com.cyvolio.downloadprovider.app;

/**
 * A saved site tapped in the grid opens in the browser.
 */
class GridItemListenerOne implements NavigateGridListener {
	final PageIndexActivity activity;

	GridItemListenerOne(PageIndexActivity activity) {
		this.activity = activity;
	}

	public void onSiteClick(String url) {
		activity.openBtBrowser(url);
	}
}
