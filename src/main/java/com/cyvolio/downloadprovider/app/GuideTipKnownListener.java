/*
 * Acknowledge button of the tip dialog, which only dismisses it and stores nothing.
 */
package com.cyvolio.downloadprovider.app;

import android.view.View;

class GuideTipKnownListener implements View.OnClickListener {
	final NavigateActivity activity;

	GuideTipKnownListener(NavigateActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.tipDialog.dismiss();
	}
}
