/*
 * The browser's menu button passes the tap to notifySniffer and does nothing else.
 */
package com.cyvolio.downloadprovider.app;

import android.view.View;

class BrowserMenuClickListener implements View.OnClickListener {
	final BrowserWebView view;

	BrowserMenuClickListener(BrowserWebView view) {
		this.view = view;
	}

	public void onClick(View v) {
		view.notifySniffer();
	}
}
