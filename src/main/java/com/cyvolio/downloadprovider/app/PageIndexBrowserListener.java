/*
 * Forwards the index page's requests to PageIndexActivity. A task is created from a name and URL
 * with a null third argument, a detail page is opened with an empty first string, and the browser
 * is opened for a bundle's url.
 */
package com.cyvolio.downloadprovider.app;

import android.os.Bundle;

/**
 * What an index page asks for: a task, a detail page, the browser.
 */
class PageIndexBrowserListener implements BrowserIndexListener {
	final PageIndexActivity activity;

	PageIndexBrowserListener(PageIndexActivity activity) {
		this.activity = activity;
	}

	public void onCreateTask(String name, String url) {
		activity.createTask(name, url, null);
	}

	public void onOpenDetail(String url) {
		PageDetailActivity.openDetail(activity, "", url);
	}

	public void onOpenBrowser(Bundle data) {
		// A bundle without a url string is ignored.
		if (data.getString("url") != null)
			activity.openBtBrowser(data.getString("url"));
	}
}
