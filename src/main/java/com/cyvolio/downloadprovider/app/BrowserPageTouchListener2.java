package com.cyvolio.downloadprovider.app;

/**
 * A touch on the page closes the suggestions and the sniffed list and gives the page the focus.
 */
class BrowserPageTouchListener2 extends BrowserPageTouchListener {
	BrowserPageTouchListener2(BrowserWebView view) {
		super(view);
	}
}
