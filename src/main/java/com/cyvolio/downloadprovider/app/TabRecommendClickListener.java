/*
 * Tab control for the second pager screen of AddWebSitesActivity. It only moves the pager and
 * leaves tab selection to the screen change callback.
 */
package com.cyvolio.downloadprovider.app;

import android.view.View;
import android.view.View.OnClickListener;

class TabRecommendClickListener implements OnClickListener {
	final AddWebSitesActivity activity;

	TabRecommendClickListener(AddWebSitesActivity activity) {
		this.activity = activity;
	}

	/**
	 * The pager tells SitesScrollListener, which selects the tab.
	 */
	public void onClick(View v) {
		activity.pagerLayout.snapToScreen(1);
	}
}
