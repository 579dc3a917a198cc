/*
 * Handler subclass that keeps the result activity but handles no message itself.
 */
package com.cyvolio.downloadprovider.app;

import android.os.Handler;

/**
 * Handler of the picture-search result screen's main thread.
 */
class SearchDownloadHandler extends Handler {
	final NewSearchResultActivity activity;

	SearchDownloadHandler(NewSearchResultActivity activity) {
		this.activity = activity;
	}
}
