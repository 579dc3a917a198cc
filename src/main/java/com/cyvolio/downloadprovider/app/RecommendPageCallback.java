/*
 * Web view callback of the recommend page that switches among the loading, error and web views as
 * a page load goes.
 */
package com.cyvolio.downloadprovider.app;

import android.webkit.WebView;

class RecommendPageCallback implements RecommendWebCallback {
	final RecommendWebActivity activity;
	/**
	 * Set by an error and cleared when the next load starts, so one failed load does not keep
	 * later loads hidden.
	 */
	private boolean failed = false;

	RecommendPageCallback(RecommendWebActivity activity) {
		this.activity = activity;
	}

	public void onPageStarted(WebView view, String url) {
		failed = false;
		activity.showLoadingView();
	}

	/**
	 * The page replaces the loading view only when no error came since it started; the web view
	 * reports finished after an error too.
	 */
	public void onPageFinished(WebView view, String url) {
		if (!failed) {
			activity.showWebView();
		}
	}

	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		failed = true;
		activity.showErrorView();
	}
}
