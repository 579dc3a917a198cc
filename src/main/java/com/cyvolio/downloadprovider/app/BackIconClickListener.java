/*
 * Header back icon of the home page screen. One tap only ever takes a single step, so leaving from
 * selection mode needs two taps.
 */
package com.cyvolio.downloadprovider.app;

import android.view.View;

class BackIconClickListener implements View.OnClickListener {
	final HomePageActivity activity;

	BackIconClickListener(HomePageActivity activity) {
		this.activity = activity;
	}

	/**
	 * Back in the header: leaves selection mode first, then the screen.
	 */
	public void onClick(View v) {
		if (activity.isSelectionMode) {
			activity.exitSelectionMode();
		} else {
			activity.exitHome();
		}
	}
}
