/*
 * The retry button shows the loading look first and then starts the home site load again, in that
 * order.
 */
package com.cyvolio.downloadprovider.app;

import android.view.View;
import android.view.View.OnClickListener;

class HomeRetryListener implements OnClickListener {
	final AddWebSiteHomePageActivity activity;

	HomeRetryListener(AddWebSiteHomePageActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.showLoading();
		activity.loadHomeSites();
	}
}
