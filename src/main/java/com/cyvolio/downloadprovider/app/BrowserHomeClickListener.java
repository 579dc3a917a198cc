/*
 * Returns from the browser to the home screen through MainActivity.showHome, passing the browser's
 * activity.
 */
package com.cyvolio.downloadprovider.app;

import android.view.View;

class BrowserHomeClickListener implements View.OnClickListener {
	final BrowserWebView view;

	BrowserHomeClickListener(BrowserWebView view) {
		this.view = view;
	}

	public void onClick(View v) {
		MainActivity.showHome(view.activity);
	}
}
