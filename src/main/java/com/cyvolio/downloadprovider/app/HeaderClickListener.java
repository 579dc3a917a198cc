/*
 * Click listener for the back button of HomePageActivity's default header, which hands the tap to
 * exitHome.
 */
package com.cyvolio.downloadprovider.app;

import android.view.View;

class HeaderClickListener implements View.OnClickListener {
	final HomePageActivity activity;

	HeaderClickListener(HomePageActivity activity) {
		this.activity = activity;
	}

	/**
	 * Back in the default header leaves the screen.
	 */
	public void onClick(View v) {
		activity.exitHome();
	}
}
