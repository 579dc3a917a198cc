/*
 * Goes back in the browser, then refreshes the back and forward buttons to the new history state.
 */
package com.cyvolio.downloadprovider.app;

import android.view.View;

class BrowserBackNavClickListener implements View.OnClickListener {
	final BrowserWebView view;

	BrowserBackNavClickListener(BrowserWebView view) {
		this.view = view;
	}

	public void onClick(View v) {
		view.handleBack();
		view.updateNavButtons();
	}
}
