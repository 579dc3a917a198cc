/*
 * When run, calls clearCache on the BtImageLoader instance returned by getInstance, the same
 * loader instance other screens obtain.
 */
package com.cyvolio.downloadprovider.app;

import com.cyvolio.downloadprovider.util.BtImageLoader;

/**
 * Frees the icons the closed screen loaded.
 */
class NoSearchDestroyRunnable implements Runnable {
	final NewNoSearchResultActivity activity;

	NoSearchDestroyRunnable(NewNoSearchResultActivity activity) {
		this.activity = activity;
	}

	public void run() {
		BtImageLoader.getInstance().clearCache();
	}
}
