/*
 * Click handler that reads the static searchMode flag of ResourceBoxActivity, shared by every
 * instance, and asks the activity to leave search mode.
 */
package com.cyvolio.downloadprovider.app;

import android.view.View;
import android.view.View.OnClickListener;

class ResourceBoxEndSearchClickListener implements OnClickListener {
	final ResourceBoxActivity activity;

	ResourceBoxEndSearchClickListener(ResourceBoxActivity activity) {
		this.activity = activity;
	}

	/**
	 * Clicks do something only in search mode, where they end it.
	 */
	public void onClick(View v) {
		if (ResourceBoxActivity.searchMode == true) {
			activity.exitSearchMode();
		}
	}
}
