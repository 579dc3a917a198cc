/*
 * Click handler that shows the loading view and then reloads the static urlToLoad through the
 * activity's web loader.
 */
package com.cyvolio.downloadprovider.app;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * The retry button of the error panel loads the page again.
 */
class RecommendRetryClickListener implements OnClickListener {
	final RecommendWebActivity activity;

	RecommendRetryClickListener(RecommendWebActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		// The loading view replaces the error panel before the load starts.
		activity.showLoadingView();
		activity.webLoader.loadUrl(RecommendWebActivity.urlToLoad);
	}
}
