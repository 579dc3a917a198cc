/*
 * Handler that tells the result screen when a row icon has loaded.
 */
package com.cyvolio.downloadprovider.app;

import android.os.Handler;
import android.os.Message;

class SearchHandler extends Handler {
	final NewSearchResultActivity activity;

	SearchHandler(NewSearchResultActivity activity) {
		this.activity = activity;
	}

	/**
	 * 1000: the icon of row arg2 has loaded (obj the bitmap, null on failure).
	 */
	@Override
	public void handleMessage(Message msg) {
		// Failed loads and rows past loadedFlags are dropped, so a late reply cannot index beyond
		// the list.
		if (msg.what == 1000 && msg.obj != null && msg.arg2 < activity.loadedFlags.size())
			activity.onIconLoaded(msg.arg2);
	}
}
