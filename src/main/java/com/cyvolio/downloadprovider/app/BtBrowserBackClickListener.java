/*
 * Makes the browser screen's back icon behave like the system back key by calling the activity's
 * onBackPressed, so both share one path.
 */
package com.cyvolio.downloadprovider.app;

import android.view.View;

class BtBrowserBackClickListener implements View.OnClickListener {
	final NewBtBrowserActivity activity;

	BtBrowserBackClickListener(NewBtBrowserActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.onBackPressed();
	}
}
