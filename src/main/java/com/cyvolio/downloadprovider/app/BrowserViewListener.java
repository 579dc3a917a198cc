/*
 * Page load callbacks a browser host implements.
 */
package com.cyvolio.downloadprovider.app;

/**
 * Told by a BrowserWebView when a page starts and finishes loading.
 */
public interface BrowserViewListener {
	void onPageStarted(String url);

	void onPageFinished(String url);
}
