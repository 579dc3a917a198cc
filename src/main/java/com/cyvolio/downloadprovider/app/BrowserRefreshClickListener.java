/*
 * Reloads the browser page through the view's reload when the refresh button is tapped.
 */
package com.cyvolio.downloadprovider.app;

import android.view.View;

class BrowserRefreshClickListener implements View.OnClickListener {
	final BrowserWebView view;

	BrowserRefreshClickListener(BrowserWebView view) {
		this.view = view;
	}

	public void onClick(View v) {
		view.reload();
	}
}
