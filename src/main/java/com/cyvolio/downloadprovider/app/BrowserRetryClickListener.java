/*
 * Reloads the current page from the browser's retry control, the same call as refresh.
 */
package com.cyvolio.downloadprovider.app;

import android.view.View;

class BrowserRetryClickListener implements View.OnClickListener {
	final BrowserWebView view;

	BrowserRetryClickListener(BrowserWebView view) {
		this.view = view;
	}

	public void onClick(View v) {
		view.reload();
	}
}
