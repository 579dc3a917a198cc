/*
 * Adds nothing to BrowserPageTouchListener; it inherits the same touch handling under a second
 * name.
 */
package com.cyvolio.downloadprovider.app;

/**
 * A touch on the page closes the suggestions and the sniffed list and gives the page the focus.
 */
class BrowserWebTouchListener extends BrowserPageTouchListener {
	BrowserWebTouchListener(BrowserWebView view) {
		super(view);
	}
}
