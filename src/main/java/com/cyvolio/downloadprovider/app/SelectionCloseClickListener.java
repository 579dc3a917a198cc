/*
 * Bound to HomePageActivity's selection toolbar. A click leaves everything to exitSelectionMode,
 * and the listener keeps no state of its own.
 */
package com.cyvolio.downloadprovider.app;

import android.view.View;

class SelectionCloseClickListener implements View.OnClickListener {
	final HomePageActivity activity;

	SelectionCloseClickListener(HomePageActivity activity) {
		this.activity = activity;
	}

	/**
	 * The toolbar's close icon leaves selection mode.
	 */
	public void onClick(View v) {
		activity.exitSelectionMode();
	}
}
