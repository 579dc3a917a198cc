package com.cyvolio.downloadprovider.app;

import android.view.View;

class CameraShootClickListener implements View.OnClickListener {
	final CameraActivity activity;

	CameraShootClickListener(CameraActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.takePicture();
	}
}
