/*
 * Returns the home page add screen to the main screen from its back button, through backToMain.
 */
package com.cyvolio.downloadprovider.app;

import android.view.View;
import android.view.View.OnClickListener;

class BackClickListener implements OnClickListener {
	final AddWebSiteHomePageActivity activity;

	BackClickListener(AddWebSiteHomePageActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.backToMain();
	}
}
