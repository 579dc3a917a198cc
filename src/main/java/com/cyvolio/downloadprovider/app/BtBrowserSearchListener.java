/*
 * Connects the browser's url bar to the screen's intent handling. Typed text is wrapped in a fresh
 * Intent under the "url" extra and passed to handleIntent. This way it takes the same path as an
 * address the screen was started with.
 */
package com.cyvolio.downloadprovider.app;

import android.content.Intent;

/**
 * An address typed in the url bar is resolved like one the screen was opened with.
 */
class BtBrowserSearchListener implements BrowserSearchListener {
	final NewBtBrowserActivity activity;

	BtBrowserSearchListener(NewBtBrowserActivity activity) {
		this.activity = activity;
	}

	public void onSearch(String text) {
		activity.handleIntent(new Intent().putExtra("url", text));
	}

	public void onSearchClosed() {
		// When the search closes, the bar gets back the address of the page on show, so half-typed
		// text doesn't stay there; with no view or no loaded page the bar is left as it is.
		if (activity.webView != null && activity.webView.getUrl() != null)
			activity.webView.setUrlText(activity.webView.getUrl());
	}
}
