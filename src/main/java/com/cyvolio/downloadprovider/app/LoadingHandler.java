/*
 * Starts the detail page's loading animation on message 0 and stops it on any other code. Unlike
 * the index handler, an unknown code therefore stops the animation.
 */
package com.cyvolio.downloadprovider.app;

import android.os.Handler;
import android.os.Message;

class LoadingHandler extends Handler {
	final PageDetailActivity activity;

	LoadingHandler(PageDetailActivity activity) {
		this.activity = activity;
	}

	/**
	 * 0 starts the loading animation, 1 stops it.
	 */
	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 0)
			activity.loadingAnimation.start();
		else
			activity.loadingAnimation.stop();
	}
}
