/*
 * Click handler of the error panel's retry button on the resource recommend page.
 */
package com.cyvolio.downloadprovider.app;

import android.view.View;
import android.view.View.OnClickListener;

class ResourceRecommendRetryClickListener implements OnClickListener {
	final ResourceRecommendWebActivity activity;

	ResourceRecommendRetryClickListener(ResourceRecommendWebActivity activity) {
		this.activity = activity;
	}

	/**
	 * Shows the loading view first, then loads the recommend URL again.
	 */
	public void onClick(View view) {
		activity.showLoadingView();
		// recommendUrl is static, so every instance reloads the same address.
		activity.webController.loadUrl(ResourceRecommendWebActivity.recommendUrl);
	}
}
