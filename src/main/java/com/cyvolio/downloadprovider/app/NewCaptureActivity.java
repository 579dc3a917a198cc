/*
 * Scans barcodes from a camera preview and returns the decoded text to the caller. The camera
 * opens once the preview surface exists: right away in onResume if it already does, otherwise from
 * surfaceCreated. A CaptureActivityHandler built after the driver opens runs decoding and calls
 * handleDecode, which beeps and vibrates, then finishes with the text under "SCAN_RESULT" or draws
 * the result image. onPause stops the handler and closes the driver; onResume resets the scan
 * state and the beep setting. A shoot button stops decoding and takes a still picture.
 */
package com.cyvolio.downloadprovider.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cyvolio.downloadprovider.R;
import com.google.zxing.client.android.CustomViewfinderView;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

public class NewCaptureActivity extends Activity implements
		SurfaceHolder.Callback {
	private static final Set METADATA_TYPES = new HashSet(5);
	static {
		METADATA_TYPES.add(com.google.zxing.ResultMetadataType.ISSUE_NUMBER);
		METADATA_TYPES.add(com.google.zxing.ResultMetadataType.SUGGESTED_PRICE);
		METADATA_TYPES.add(com.google.zxing.ResultMetadataType.ERROR_CORRECTION_LEVEL);
		METADATA_TYPES.add(com.google.zxing.ResultMetadataType.POSSIBLE_COUNTRY);
	}
	
	private boolean isRestoring = false;
	com.google.zxing.client.android.CaptureActivityHandler captureHandler;
	com.google.zxing.Result lastResult;
	/**
	 * Set in surfaceCreated and cleared in surfaceDestroyed. onResume uses it to choose between
	 * opening the camera now and waiting for the surface callback.
	 */
	boolean hasSurface;
	Vector decodeFormats;
	String characterSet;
	com.google.zxing.client.android.InactivityTimer inactivityTimer;
	private MediaPlayer beepPlayer;
	boolean playBeep = true;

	private String lastUrl;

	CustomViewfinderView viewfinderView;
	String resultString;
	ProgressDialog progressDialog;
	private Handler uiHandler = new CaptureUiHandler(this);

	/**
	 * An open failure of either kind shows a dialog whose OK button and cancel both finish the
	 * activity. onPause nulls the handler, so a new one is built after each successful open.
	 */
	final void initCamera(SurfaceHolder holder) {
		try {
			com.google.zxing.client.android.camera.CameraManager.get().openDriver(holder);
		} catch (IOException ioe) {
			ioe.printStackTrace();
			showCameraErrorDialog();
			return;
		} 
		catch (RuntimeException e) {
			e.printStackTrace();
			showCameraErrorDialog();
			return;
		}
		if (captureHandler == null)
			captureHandler = new com.google.zxing.client.android.CaptureActivityHandler(this, decodeFormats,
					characterSet);
	}
	
	private void finishScan(com.google.zxing.Result rawResult, Bitmap barcode) {
		viewfinderView.setVisibility(View.GONE);
		// The decoded text is the only extra in the result.
		setResult(RESULT_OK, new Intent().putExtra("SCAN_RESULT", rawResult.getText()));
		finish();
	}

	Button shootButton, leftButton;
	Camera.PictureCallback pictureCallback = new ShootPictureCallback(this);
	
	/**
	 * Decoding is stopped before the capture so it does not compete with takePicture. Without a
	 * camera, nothing happens.
	 */
	final void takePicture() {
		Camera camera = com.google.zxing.client.android.camera.CameraManager.get().getCamera();
		if (camera != null) {
			shootButton.setClickable(false);
			shootButton.setText("拍摄中...");
			captureHandler.stopDecoding();
			camera.takePicture(null, null, pictureCallback);
		}
	}
	
	private void showResultBitmap(com.google.zxing.Result result, Bitmap barcode) {
		viewfinderView.drawResultBitmap(barcode);
	}

	final void initBeepSound() {
		// Builds the player once, and only when beeping is allowed. If loading the raw resource
		// fails, the player stays null and playBeepAndVibrate skips the sound.
		if (playBeep && beepPlayer == null) {
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
			beepPlayer = new MediaPlayer();
			beepPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			beepPlayer.setOnCompletionListener(completionListener);
			AssetFileDescriptor file = getResources().openRawResourceFd(
					R.raw.beep);
			try {
				beepPlayer.setDataSource(file.getFileDescriptor(),
						file.getStartOffset(), file.getLength());
				file.close();
				beepPlayer.setVolume(1.0f, 1.0f);
				beepPlayer.prepare();
			} catch (IOException e) {
				beepPlayer = null;
			}
		}
	}

	private static final long VIBRATE_DURATION = 200L;

	private void playBeepAndVibrate() {
		if (playBeep && beepPlayer != null) {
			beepPlayer.start();
		}
		// The vibration runs even when the ringer mode has turned the beep off.
		Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		vibrator.vibrate(VIBRATE_DURATION);
	}

	/**
	 * A field initializer runs at construction, so this listener is set before onResume calls
	 * initBeepSound.
	 */
	private final MediaPlayer.OnCompletionListener completionListener = new BeepCompletionListener(
			this);

	private void showCameraErrorDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.popgame_alert));
		builder.setMessage("相机故障,无法扫描");
		builder.setPositiveButton("好的",
				new com.google.zxing.client.android.FinishListener(this));
		builder.setOnCancelListener(new com.google.zxing.client.android.FinishListener(this));
		builder.show();
	}

	/**
	 * Clearing lastResult makes the back key leave the screen again instead of restarting the
	 * preview.
	 */
	final void resetScanner() {
		viewfinderView.setVisibility(View.VISIBLE);
		lastResult = null;
	}

	public void drawViewfinder() {
		viewfinderView.drawViewfinder();
	}

	public void handleDecode(com.google.zxing.Result rawResult, Bitmap barcode) {
		inactivityTimer.onActivity();
		lastResult = rawResult;

		// With no image, the scan finishes at once without beep or vibration.
		if (barcode == null) {
			finishScan(rawResult, null);
			return;
		} else {
			playBeepAndVibrate();
		}

		// onResume sets source to NONE, so from there any decode with an image finishes the
		// activity.
		switch (source) {
		case NATIVE_APP_INTENT:
		case PRODUCT_SEARCH_LINK:
			showResultBitmap(rawResult, barcode);
			break;
		case ZXING_LINK:
			if (lastUrl == null)
				finishScan(rawResult, barcode);
			else
				showResultBitmap(rawResult, barcode);
			break;
		case NONE:
			finishScan(rawResult, barcode);
			break;

		}
	}

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.layout_capture);
		// The camera manager must be initialised before initCamera and onPause call
		// CameraManager.get().
		com.google.zxing.client.android.camera.CameraManager.init(getApplication());
		viewfinderView = (CustomViewfinderView) findViewById(R.id.viewfinder_view);
		leftButton = (Button) findViewById(R.id.leftButton);
		leftButton.setOnClickListener(new CaptureLeftClickListener(this));
		shootButton = (Button) findViewById(R.id.shootButton);
		shootButton.setOnClickListener(new CaptureShootClickListener(this));
		captureHandler = null;
		lastResult = null;
		hasSurface = false;
		inactivityTimer = new com.google.zxing.client.android.InactivityTimer(this);
		statusView = (TextView) findViewById(R.id.status_view);
	}

	@Override
	protected void onDestroy() {
		inactivityTimer.shutdown();
		if (beepPlayer != null) {
			beepPlayer.release();
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (source == ResultSource.NATIVE_APP_INTENT) {
				setResult(RESULT_CANCELED);
				finish();
				return true;
			} else if ((source == ResultSource.NONE || source == ResultSource.ZXING_LINK)
					&& lastResult != null) {
				resetScanner();
				if (captureHandler != null) {
					captureHandler.sendEmptyMessage(R.id.restart_preview);
				}
				return true;
			}
		} else if (keyCode == KeyEvent.KEYCODE_FOCUS
				|| keyCode == KeyEvent.KEYCODE_CAMERA) {
			// Handle these events so they don't launch the Camera app
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	public void onPause() {
		super.onPause();
		// The decoder is stopped synchronously before the driver closes, so it no longer uses the
		// camera.
		if (captureHandler != null) {
			captureHandler.quitSynchronously();
			captureHandler = null;
		}
		com.google.zxing.client.android.camera.CameraManager.get().closeDriver();
	}

	@Override
	public void onResume() {
		super.onResume();
		resetScanner();
		SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
		SurfaceHolder surfaceHolder = surfaceView.getHolder();
		System.out.println("onresume");
		if (hasSurface)
			initCamera(surfaceHolder);
		else {
			surfaceHolder.addCallback(this);
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}

		AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
		// The beep follows the ringer mode of each resume.
		playBeep = true;
		if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL)
			playBeep = false;

		// Each resume starts with no result source and default decode settings.
		source = ResultSource.NONE;
		decodeFormats = null;
		characterSet = null;
		initBeepSound();
	}

	public void surfaceCreated(SurfaceHolder holder) {
		System.out.println("surfaceCreated");
		if (!hasSurface) {
			hasSurface = true;
			initCamera(holder);
		}
	}

	/**
	 * The next onResume will wait for surfaceCreated instead of opening the camera.
	 */
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	TextView statusView;
	/**
	 * Read by handleDecode and by the back key. onResume sets it.
	 */
	ResultSource source;

}
