/*
 * Retry button of the capture help page. It reopens the scanner only when fromFlag is set, then
 * closes the page in both cases. The new screen is started before close, so the page leaves with
 * the scanner already on its way.
 */
package com.cyvolio.downloadprovider.app;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

/**
 * Retry: when the page came from the camera, the scan screen opens again; the page closes.
 */
class CaptureRetryListener implements OnClickListener {
	final AppCaptureHelpActivity activity;

	CaptureRetryListener(AppCaptureHelpActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		if (activity.fromFlag) {
			activity.startActivity(new Intent(activity, NewCaptureActivity.class));
		}
		// Close runs whether or not a new scan screen was started.
		activity.close();
	}
}
