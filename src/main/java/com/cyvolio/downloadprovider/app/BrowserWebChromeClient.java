/*
 * Reports page load progress to the browser's progress bar and shows a page's full-screen view
 * over the window, one at a time.
 */
package com.cyvolio.downloadprovider.app;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class BrowserWebChromeClient extends WebChromeClient {
	final BrowserWebView view;
	View customView;
	WebChromeClient.CustomViewCallback customCallback;

	BrowserWebChromeClient(BrowserWebView view) {
		this.view = view;
	}

	@Override
	public void onProgressChanged(WebView webView, int progress) {
		view.progressBar.setProgress(progress);
	}

	/**
	 * A page's full-screen view (video) is laid over the whole window.
	 */
	@Override
	public void onShowCustomView(View customView, WebChromeClient.CustomViewCallback callback) {
		// A second request while one is showing is refused at once by telling its callback it is
		// hidden.
		if (this.customView != null) {
			callback.onCustomViewHidden();
			return;
		}
		this.customView = customView;
		// The view is then added at MATCH_PARENT (-1) both ways, covering the whole decor view.
		this.customCallback = callback;
		((ViewGroup) view.activity.getWindow().getDecorView()).addView(customView,
				new ViewGroup.LayoutParams(-1, -1));
	}

	@Override
	public void onHideCustomView() {
		if (customView == null)
			return;
		((ViewGroup) view.activity.getWindow().getDecorView()).removeView(customView);
		// Cleared before the callback, so a show request made from inside it is accepted.
		customView = null;
		customCallback.onCustomViewHidden();
		customCallback = null;
	}

	boolean isCustomViewShowing() {
		return customView != null;
	}
}
