/*
 * Click handler that passes the recommend page to HomePageActivity.launchMain and does nothing
 * else.
 */
package com.cyvolio.downloadprovider.app;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * The cart button opens the download task list.
 */
class RecommendCartClickListener implements OnClickListener {
	final RecommendWebActivity activity;

	RecommendCartClickListener(RecommendWebActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		HomePageActivity.launchMain(activity);
	}
}
