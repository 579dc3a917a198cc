package com.cyvolio.downloadprovider.app;

import android.view.View;
import android.view.View.OnClickListener;

class ResourceBoxDeleteClickListener implements OnClickListener {
	final ResourceBoxActivity activity;

	ResourceBoxDeleteClickListener(ResourceBoxActivity activity) {
		this.activity = activity;
	}

	/**
	 * Clicks do something only in editing mode, where they end it.
	 */
	public void onClick(View v) {
		if (ResourceBoxActivity.editingMode == true) {
			activity.exitSearchMode();
		}
	}
}
