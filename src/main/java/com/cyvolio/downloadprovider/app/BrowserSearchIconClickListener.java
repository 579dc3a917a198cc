package com.cyvolio.downloadprovider.app;

import android.view.View;

class BrowserSearchIconClickListener implements View.OnClickListener {
	final BrowserWebView view;

	BrowserSearchIconClickListener(BrowserWebView view) {
		this.view = view;
	}

	public void onClick(View v) {
		view.showSuggest();
	}
}
