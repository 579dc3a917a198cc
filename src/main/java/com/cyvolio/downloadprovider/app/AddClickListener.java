/*
 * Only finishes the add-sites screen; nothing selected is saved on this path.
 */
package com.cyvolio.downloadprovider.app;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * Closes the screen; inside the resource box that closes the box.
 */
class AddClickListener implements OnClickListener {
	final AddWebSitesActivity activity;

	AddClickListener(AddWebSitesActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.finish();
	}
}
