/*
 * Receives the camera's picture bytes for NewCaptureActivity, saves them to a fixed file in the
 * cache directory and passes that path on.
 */
package com.cyvolio.downloadprovider.app;

import android.hardware.Camera;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The shot picture is written to a file and handed to the recognition screen; the scan screen
 * closes. When the file cannot be written the shoot button is given back.
 */
class ShootPictureCallback implements Camera.PictureCallback {
	final NewCaptureActivity activity;

	ShootPictureCallback(NewCaptureActivity activity) {
		this.activity = activity;
	}

	public void onPictureTaken(byte[] data, Camera camera) {
		// The same file name is used for every shot, so each picture overwrites the previous one.
		File file = new File(activity.getCacheDir(), "capture.jpg");
		try {
			FileOutputStream fos = new FileOutputStream(file);
			try {
				fos.write(data);
			} finally {
				fos.close();
			}
		} catch (IOException e) {
			activity.shootButton.setClickable(true);
			activity.shootButton.setText("拍摄");
			camera.startPreview();
			return;
		}
		PicProcessActivity.start(activity, file.getAbsolutePath());
		activity.finish();
	}
}
