/*
 * Shows a chosen picture while it is sent for recognition. start() passes the path as FILE_PATH.
 * onCreate reads it, and initViews calls loadAndResizeBitmap, which decodes the image, scales it
 * down and overwrites the same file with a JPEG before the preview is shown. A repeating
 * TranslateAnimation sweeps a second image view across the picture. The first onResume calls
 * startUpload, which posts message 1000 and hands the file path and PicProcessHandler to
 * ProtocolManager.recognizeTask. onDestroy removes pending messages, calls ProtocolManager init
 * and recycles the bitmap.
 */
package com.cyvolio.downloadprovider.app;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.cyvolio.downloadprovider.R;
import com.cyvolio.downloadprovider.model.protocol.ProtocolManager;
import com.cyvolio.downloadprovider.util.LogUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class PicProcessActivity extends BaseActivity {

	ImageView animatedView;
	int pendingIndex = 0;
	private String filePath;
	private ImageView previewView;
	/**
	 * Guards startUpload so that returning to the activity does not send the file a second time.
	 */
	private boolean uploadStarted = false;
	private Animation scanAnimation;
	Handler uploadHandler = new PicProcessHandler(this);

	private void initViews() {
		setContentView(R.layout.give_pic_process_layout);
		previewView = (ImageView) findViewById(R.id.give_pic_imageview);
		animatedView = (ImageView) findViewById(R.id.give_pic_anim_imageview);

		loadAndResizeBitmap();
		if (mBitmap != null) {
			// The preview shows mBitmap, the decoded bitmap, not the scaled copy that was written
			// to disk.
			previewView.setImageBitmap(mBitmap);

			WindowManager wm = getWindowManager();
			int height = wm.getDefaultDisplay().getHeight();

			// The sweep runs from 20 px above (screen minus bitmap height)/2 to 20 px above
			// (screen plus bitmap height)/2. Example: a 1280 px screen and a 200 px bitmap give
			// 520 and 720.
			int toYdelta1 = -20 + (height - mBitmap.getHeight()) / 2;
			int toYdelta2 = -20 + (height + mBitmap.getHeight()) / 2;
			scanAnimation = new TranslateAnimation(0, 0, toYdelta1, toYdelta2);
			scanAnimation.setDuration(5000);
			scanAnimation.setFillAfter(true);
			// Repeats without end, at 5 s per pass.
			scanAnimation.setRepeatCount(Animation.INFINITE);
			scanAnimation
					.setAnimationListener(new PicProcessAnimationListener(this));
			animatedView.startAnimation(scanAnimation);
		}
	}

	public static void start(Context context, String filePath) {
		Intent intent = new Intent();
		intent.putExtra("FILE_PATH", filePath);
		intent.setClass(context, PicProcessActivity.class);
		context.startActivity(intent);
	}

	private void startUpload() {
		// Message 1000 is queued before the recognition request is issued. The service used comes
		// from BaseActivity.
		uploadHandler.obtainMessage(1000).sendToTarget();
		ProtocolManager protocolManager = ProtocolManager.getInstance();

		protocolManager.recognizeTask(getString(R.string.app),
				service.getPeerId(), android.os.Build.MODEL,
				android.os.Build.VERSION.RELEASE, true, filePath, uploadHandler,
				null);
	}

	private Bitmap mBitmap;

	// shrinks the picture to at most 200 pixels high and writes it back to the file
	private void loadAndResizeBitmap() {
		BitmapFactory.Options bitmapOptions = null;
		if (filePath != null) {

			bitmapOptions = new BitmapFactory.Options();
			// The first decode reads only the size: decodeFile returns null and fills outWidth and
			// outHeight.
			bitmapOptions.inJustDecodeBounds = true;
			bitmapOptions.inDither = true;

			mBitmap = BitmapFactory.decodeFile(filePath, bitmapOptions);
			int originWidth = bitmapOptions.outWidth;
			int originHeight = bitmapOptions.outHeight;
			Log.i("PicProcessActivity", "mBitmap originwidth = "
					+ bitmapOptions.outWidth + " originheight = "
					+ bitmapOptions.outHeight);

			bitmapOptions.inJustDecodeBounds = false;

			// The sample size stays 1 unless both sides exceed 1200. Otherwise it is the height
			// divided by 1200, truncated: a 3000x2600 image gives 2, which halves each side.
			if (originHeight <= 1200 || originWidth <= 1200) {
				bitmapOptions.inSampleSize = 1;
			} else {
				final float heightRatio = (float) originHeight
						/ (float) 1200;
				bitmapOptions.inSampleSize = (int) (heightRatio);
			}

			mBitmap = BitmapFactory.decodeFile(filePath, bitmapOptions);

			if (mBitmap != null) {

				int bitmapWidth = 0;
				int bitmapHeight = 0;
				Bitmap resizedBitmap = null;
				Matrix matrix = null;

				bitmapWidth = mBitmap.getWidth();
				bitmapHeight = mBitmap.getHeight();
				Log.i("PicProcessActivity", "mBitmap width = " + bitmapWidth
						+ " height = " + bitmapHeight);

				// When both sides exceed 200, both scale factors are 200 divided by the height, so
				// a 400x300 decode becomes about 267x200. A side of 200 or less keeps the decoded
				// bitmap unchanged.
				if (bitmapHeight > 200 && bitmapWidth > 200) {
					final float heightBmpRatio = 200.0f / (float) bitmapHeight;
					final float widthBmpRatio = 200.0f / (float) bitmapHeight;

					matrix = new Matrix();
					matrix.postScale(heightBmpRatio, widthBmpRatio);

					resizedBitmap = Bitmap.createBitmap(mBitmap, 0, 0, bitmapWidth,
							bitmapHeight, matrix, false);

				} else {
					resizedBitmap = mBitmap;
				}

				if (resizedBitmap != null) {
					Log.i("PicProcessActivity", "resizeBitmap width = "
							+ resizedBitmap.getWidth() + " height = "
							+ resizedBitmap.getHeight());
					LogUtil.log("PicProcessActivity", resizedBitmap.getConfig() + "");
					// Overwrites the source file at quality 100, so the later upload of filePath
					// sends the scaled image.
					File file = new File(filePath);
					if (!file.exists()) {
						try {
							file.createNewFile();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					// I/O failures are printed and otherwise ignored, and the flow goes on to the
					// preview.
					try {
						FileOutputStream fos = new FileOutputStream(file);
						if (resizedBitmap.compress(Bitmap.CompressFormat.JPEG,
								100, fos)) {
							fos.flush();
						}
						fos.close();
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}

				}
			}
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		filePath = getIntent().getStringExtra("FILE_PATH");
		initViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the four message codes the handler may still hold, so none of them are handled
		// after destroy.
		uploadHandler.removeMessages(1000);
		uploadHandler.removeMessages(1001);
		uploadHandler.removeMessages(10001);
		uploadHandler.removeMessages(10000);
		ProtocolManager.getInstance().init();
		if (mBitmap != null && !mBitmap.isRecycled()) {
			mBitmap.recycle();
			mBitmap = null;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// onResume always follows onCreate, so the file has been rewritten before it is uploaded.
		if (!uploadStarted) {
			uploadStarted = true;
			startUpload();
		}
	}
}
