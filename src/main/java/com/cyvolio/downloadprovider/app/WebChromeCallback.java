/*
 * Chrome client for PageDetailActivity's web view. Each title the page reports is stored in
 * currentTitle and shown as the screen title, so the latest title wins.
 */
package com.cyvolio.downloadprovider.app;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

class WebChromeCallback extends WebChromeClient {
	final PageDetailActivity activity;

	WebChromeCallback(PageDetailActivity activity) {
		this.activity = activity;
	}

	/**
	 * The page's own title replaces the one the screen was opened with.
	 */
	@Override
	public void onReceivedTitle(WebView view, String title) {
		activity.currentTitle = title;
		activity.setTitle(title);
	}
}
