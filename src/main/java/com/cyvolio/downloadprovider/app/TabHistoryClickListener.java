/*
 * Tab control for the third pager screen of AddWebSitesActivity. It only moves the pager and
 * leaves tab selection to the screen change callback.
 */
package com.cyvolio.downloadprovider.app;

import android.view.View;
import android.view.View.OnClickListener;

class TabHistoryClickListener implements OnClickListener {
	final AddWebSitesActivity activity;

	TabHistoryClickListener(AddWebSitesActivity activity) {
		this.activity = activity;
	}

	/**
	 * The pager tells SitesScrollListener, which selects the tab.
	 */
	public void onClick(View v) {
		activity.pagerLayout.snapToScreen(2);
	}
}
