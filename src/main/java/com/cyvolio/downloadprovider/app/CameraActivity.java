package com.cyvolio.downloadprovider.app;

import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Button;

import com.cyvolio.downloadprovider.R;

/**
 * Camera screen of the picture search: a preview, and a shoot button whose picture is handed to
 * the recognition screen (PicProcessActivity).
 */
public class CameraActivity extends BaseActivity implements SurfaceHolder.Callback {
	Camera camera;
	Button shootButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.camera_activity);
		SurfaceView preview = (SurfaceView) findViewById(R.id.camera_preview);
		preview.getHolder().addCallback(this);
		shootButton = (Button) findViewById(R.id.camera_shoot_button);
		shootButton.setOnClickListener(new CameraShootClickListener(this));
	}

	/**
	 * The button is disabled while the shot is taken, so there is only one.
	 */
	final void takePicture() {
		if (camera == null)
			return;
		shootButton.setEnabled(false);
		camera.takePicture(null, null, new CameraPictureCallback(this));
	}

	public void surfaceCreated(SurfaceHolder holder) {
		try {
			camera = Camera.open();
			camera.setPreviewDisplay(holder);
			camera.startPreview();
		} catch (Exception e) {
			releaseCamera();
			showNotice("无法打开相机");
		}
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		releaseCamera();
	}

	final void releaseCamera() {
		if (camera == null)
			return;
		camera.stopPreview();
		camera.release();
		camera = null;
	}

	@Override
	public void onPause() {
		releaseCamera();
		super.onPause();
	}
}
