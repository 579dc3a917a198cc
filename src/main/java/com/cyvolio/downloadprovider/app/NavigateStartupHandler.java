/*
 * On message 0, shows the import guide only when the stored first-time flag is false, then stores
 * true so later openings skip the guide.
 */
package com.cyvolio.downloadprovider.app;

import android.os.Handler;
import android.os.Message;

class NavigateStartupHandler extends Handler {
	final NavigateActivity activity;

	NavigateStartupHandler(NavigateActivity activity) {
		this.activity = activity;
	}

	/**
	 * 0 (400 ms after start): at the first opening the import guide shows, once.
	 */
	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 0 && !activity.getFirstTimeFlag()) {
			activity.showGuideDialog();
			activity.saveFirstTimeFlag(true);
		}
	}
}
