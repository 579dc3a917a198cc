/*
 * Links the suggest popup to BrowserWebView. The chosen address goes to the view's search listener
 * when one is set, and the popup is hidden either way.
 */
package com.cyvolio.downloadprovider.app;

/**
 * A chosen suggestion is submitted like a typed address, and the suggestions close.
 */
class SuggestDismissListener implements SuggestListener {
	final BrowserWebView view;

	SuggestDismissListener(BrowserWebView view) {
		this.view = view;
	}

	public void onSuggestionChosen(String url) {
		if (view.searchListener != null)
			view.searchListener.onSearch(url);
		view.hideSuggest();
	}
}
