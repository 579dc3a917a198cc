/*
 * Submits the url bar's address to the browser's search listener and closes the suggestion panel.
 */
package com.cyvolio.downloadprovider.app;

import android.view.View;

/**
 * On the confirm button of the url bar: the typed address is submitted and the suggestions close.
 */
class BrowserBackClickListener implements View.OnClickListener {
	final BrowserWebView view;

	BrowserBackClickListener(BrowserWebView view) {
		this.view = view;
	}

	public void onClick(View v) {
		String text = view.urlEdit.getText().toString().trim();
		// Whitespace-only text trims to nothing and is not submitted; the suggestions still close.
		if (text.length() > 0 && view.searchListener != null)
			view.searchListener.onSearch(text);
		view.hideSuggest();
	}
}
