/*
 * Empties the browser's url bar text when the clear control is tapped; the page stays as it is.
 */
package com.cyvolio.downloadprovider.app;

import android.view.View;

class BrowserUrlClearClickListener implements View.OnClickListener {
	final BrowserWebView view;

	BrowserUrlClearClickListener(BrowserWebView view) {
		this.view = view;
	}

	public void onClick(View v) {
		view.urlEdit.setText("");
	}
}
