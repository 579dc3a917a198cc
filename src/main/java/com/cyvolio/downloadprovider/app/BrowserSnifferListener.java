/*
 * Links the sniffer list to the browser view: a chosen item animates from its icon toward the task
 * switch button through the fly view.
 */
package com.cyvolio.downloadprovider.app;

import android.widget.ImageView;

import com.cyvolio.downloadprovider.R;
import com.cyvolio.downloadprovider.url.DownData;

/**
 * The picked resource's icon flies to the task button, then the task is created.
 */
class BrowserSnifferListener implements SnifferListener {
	final BrowserWebView view;

	BrowserSnifferListener(BrowserWebView view) {
		this.view = view;
	}

	public void onSniffedItemChosen(ImageView icon, DownData data) {
		view.playFlyAnimation(icon, view.findViewById(R.id.task_switch_button), view.findViewById(R.id.sniffer_fly_view), data);
	}
}
