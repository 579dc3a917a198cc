/*
 * Steps forward in the page history, then updates the back and forward buttons to match.
 */
package com.cyvolio.downloadprovider.app;

import android.view.View;

class BrowserForwardClickListener implements View.OnClickListener {
	final BrowserWebView view;

	BrowserForwardClickListener(BrowserWebView view) {
		this.view = view;
	}

	public void onClick(View v) {
		view.webView.goForward();
		view.updateNavButtons();
	}
}
