/*
 * Handler subclass holding the result activity and keeping Handler's default empty message
 * handling.
 */
package com.cyvolio.downloadprovider.app;

import android.os.Handler;

/**
 * Handler of the picture-search result screen's main thread.
 */
class SearchIconHandler extends Handler {
	final NewSearchResultActivity activity;

	SearchIconHandler(NewSearchResultActivity activity) {
		this.activity = activity;
	}
}
