package com.cyvolio.downloadprovider.app;

/**
 * An address typed in the url bar is resolved like one the screen was opened with.
 */
class BtBrowserSearchListener implements BrowserSearchListener {
	final NewBtBrowserActivity activity;

	BtBrowserSearchListener(NewBtBrowserActivity activity) {
		this.activity = activity;
	}

	public void onSearch(String text) {
		String url = activity.normalizeUrl(text);
		new com.cyvolio.downloadprovider.model.protocol.resolve.UrlResolver(activity.urlHandler, url).resolveUrl(url);
		activity.webView.setRefreshEnabled(false);
	}

	public void onSearchClosed() {
		if (activity.webView != null && activity.webView.getUrl2() != null)
			activity.webView.setUrlText(activity.webView.getUrl2());
	}
}
