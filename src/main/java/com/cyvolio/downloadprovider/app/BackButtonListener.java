/*
 * Sends the download history add screen back to the main screen through backToMain when its back
 * button is tapped.
 */
package com.cyvolio.downloadprovider.app;

import android.view.View;
import android.view.View.OnClickListener;

class BackButtonListener implements OnClickListener {
	final AddWebSiteDownloadHistoryActivity activity;

	BackButtonListener(AddWebSiteDownloadHistoryActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.backToMain();
	}
}
