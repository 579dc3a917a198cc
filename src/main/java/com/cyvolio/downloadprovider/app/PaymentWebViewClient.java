/*
 * Mirrors the payment page's loading on the activity's loading panel and intercepts the result
 * redirect. Page start shows the panel, and both page finish and a load error hide it.
 */
package com.cyvolio.downloadprovider.app;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the loading panel while the order page loads, and hands the page's return address (the
 * one carrying the product name, the amount and the status) to the screen instead of loading it.
 */
class PaymentWebViewClient extends WebViewClient {
	final PaymentWebActivity activity;

	PaymentWebViewClient(PaymentWebActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		activity.showLoading();
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		activity.hideLoading();
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);
		activity.hideLoading();
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// All three markers must be present. The whole URL is handed to the activity, and
		// returning true keeps the WebView from loading it. A null or any other URL returns false
		// and loads normally.
		if (url != null && url.contains("productname=") && url.contains("&orderamt=") && url.contains("&status=")) {
			activity.handlePayResult(url);
			return true;
		}
		return false;
	}
}
