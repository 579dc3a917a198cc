/*
 * The capture screen's shoot button triggers takePicture on the activity; the picture's handling
 * happens there.
 */
package com.cyvolio.downloadprovider.app;

import android.view.View;
import android.view.View.OnClickListener;

class CaptureShootClickListener implements OnClickListener {
	final NewCaptureActivity activity;

	CaptureShootClickListener(NewCaptureActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.takePicture();
	}
}
