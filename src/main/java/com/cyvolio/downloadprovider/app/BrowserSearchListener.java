/*
 * Callback pair a browser host implements to act on submitted addresses.
 */
package com.cyvolio.downloadprovider.app;

/**
 * Told by a BrowserWebView when an address is submitted from its url bar, and when the
 * suggestion panel closes.
 */
public interface BrowserSearchListener {
	void onSearch(String text);

	void onSearchClosed();
}
