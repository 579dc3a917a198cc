/*
 * Click listener that holds only the activity it was built with and forwards each tap to
 * exitSelectionMode.
 */
package com.cyvolio.downloadprovider.app;

import android.view.View;

class ExitClickListener implements View.OnClickListener {
	final HomePageActivity activity;

	ExitClickListener(HomePageActivity activity) {
		this.activity = activity;
	}

	/**
	 * The header's cancel button leaves selection mode.
	 */
	public void onClick(View v) {
		activity.exitSelectionMode();
	}
}
