/*
 * Web view callback of the resource recommend page that moves it among the loading, error and web
 * views.
 */
package com.cyvolio.downloadprovider.app;

import android.webkit.WebView;

class ResourceRecommendPageCallback implements RecommendWebCallback {
	final ResourceRecommendWebActivity activity;

	ResourceRecommendPageCallback(ResourceRecommendWebActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {
		// No error flag is kept here; whether the page shows after an error depends only on
		// isCurrentWebValid.
		activity.showErrorView();
	}

	@Override
	public void onPageStarted(WebView view, String url) {
		activity.showLoadingView();
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		// The page replaces the loading view only if the load succeeded; otherwise the error view
		// or loading view stays.
		if (activity.webController.isCurrentWebValid()) {
			activity.showWebView();
		}
	}
}
