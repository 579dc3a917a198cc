/*
 * Starts the address input screen with an empty address from the browser's search icon.
 */
package com.cyvolio.downloadprovider.app;

import android.view.View;

/**
 * The search icon opens the address screen in keyword mode (show type 1); its answer comes back
 * to the browser as request 12.
 */
class BrowserSearchIconClickListener implements View.OnClickListener {
	final BrowserWebView view;

	BrowserSearchIconClickListener(BrowserWebView view) {
		this.view = view;
	}

	public void onClick(View v) {
		// The browser's current url is not passed, unlike a tap on the url bar.
		AddressInputActivity.launch(view.activity, 1, "", 12);
	}
}
