package com.cyvolio.downloadprovider.app;

import android.hardware.Camera;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The picture is written to a file and handed to the recognition screen; the camera screen
 * closes. When the file cannot be written the shoot button is given back.
 */
class CameraPictureCallback implements Camera.PictureCallback {
	final CameraActivity activity;

	CameraPictureCallback(CameraActivity activity) {
		this.activity = activity;
	}

	public void onPictureTaken(byte[] data, Camera camera) {
		File file = new File(activity.getCacheDir(), "camera.jpg");
		try {
			FileOutputStream fos = new FileOutputStream(file);
			try {
				fos.write(data);
			} finally {
				fos.close();
			}
		} catch (IOException e) {
			activity.shootButton.setEnabled(true);
			camera.startPreview();
			return;
		}
		PicProcessActivity.start(activity, file.getAbsolutePath());
		activity.finish();
	}
}
