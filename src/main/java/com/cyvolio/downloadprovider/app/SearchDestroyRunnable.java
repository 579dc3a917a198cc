/*
 * Runnable that calls clearCache on the single BtImageLoader instance; it takes nothing from the
 * activity it holds.
 */
package com.cyvolio.downloadprovider.app;

import com.cyvolio.downloadprovider.util.BtImageLoader;

/**
 * Frees the icons the closed result screen loaded.
 */
class SearchDestroyRunnable implements Runnable {
	final NewSearchResultActivity activity;

	SearchDestroyRunnable(NewSearchResultActivity activity) {
		this.activity = activity;
	}

	public void run() {
		BtImageLoader.getInstance().clearCache();
	}
}
