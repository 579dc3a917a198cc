package com.cyvolio.downloadprovider.app;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class WebViewCallback extends WebViewClient {
	final PageDetailActivity activity;

	WebViewCallback(PageDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		activity.currentUrl = url;
		activity.hideLoading();
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		activity.hideLoading();
		activity.switchView(1);
	}
}
