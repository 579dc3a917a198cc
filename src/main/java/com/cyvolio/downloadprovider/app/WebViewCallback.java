/*
 * Web view client for PageDetailActivity. It rebinds the JavaScript bridge for every URL about to
 * load and records the URL of each finished page. On an error it hides the loading indicator and
 * calls switchView(1).
 */
package com.cyvolio.downloadprovider.app;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cyvolio.downloadprovider.model.JsInterface;

class WebViewCallback extends WebViewClient {
	final PageDetailActivity activity;

	WebViewCallback(PageDetailActivity activity) {
		this.activity = activity;
	}

	/** A link leaves the page: the bridge goes to the app's own pages only. */
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		JsInterface.bindFor(view, activity.bridge, url);
		// Returning false lets the web view load the link itself, after the bridge has been
		// rebound for it.
		return false;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		// Rebinding again at page start covers loads that never pass through
		// shouldOverrideUrlLoading, such as a direct loadUrl.
		JsInterface.bindFor(view, activity.bridge, url);
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		// currentUrl is set only when a page finishes, so it names the last completed load.
		activity.currentUrl = url;
		activity.hideLoading();
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		activity.hideLoading();
		activity.switchView(1);
	}
}
