/*
 * The close control of the capture help page calls the activity's close, the same exit the retry
 * button ends with.
 */
package com.cyvolio.downloadprovider.app;

import android.view.View;
import android.view.View.OnClickListener;

class CaptureCloseListener implements OnClickListener {
	final AppCaptureHelpActivity activity;

	CaptureCloseListener(AppCaptureHelpActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.close();
	}
}
