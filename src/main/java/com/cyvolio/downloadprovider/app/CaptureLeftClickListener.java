/*
 * The left control of the capture screen just finishes the activity, returning to whatever screen
 * opened it.
 */
package com.cyvolio.downloadprovider.app;

import android.view.View;
import android.view.View.OnClickListener;

class CaptureLeftClickListener implements OnClickListener {
	final NewCaptureActivity activity;

	CaptureLeftClickListener(NewCaptureActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.finish();
	}
}
