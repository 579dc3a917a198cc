/*
 * Stand-in for the ZXing Android client's CaptureActivityHandler: runs the preview, sends frames
 * to the decode thread, and hands a decoded barcode to the scan screen.
 */
package com.google.zxing.client.android;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.cyvolio.downloadprovider.R;
import com.cyvolio.downloadprovider.app.NewCaptureActivity;
import com.google.zxing.Result;
import com.google.zxing.client.android.camera.CameraManager;

import java.util.Vector;

public final class CaptureActivityHandler extends Handler {
    /**
     * Plain numbers, where the ZXing client uses R.id ids; only restart_preview keeps one.
     */
    static final int DECODE = 1;
    static final int DECODE_SUCCEEDED = 2;
    static final int DECODE_FAILED = 3;
    static final int AUTO_FOCUS = 4;
    static final int QUIT = 5;

    private static final int PREVIEW = 0;
    private static final int SUCCESS = 1;
    private static final int DONE = 2;

    private final NewCaptureActivity activity;
    private final DecodeThread decodeThread;
    private int state;

    public CaptureActivityHandler(NewCaptureActivity activity, Vector decodeFormats, String characterSet) {
        this.activity = activity;
        this.decodeThread = new DecodeThread(this, decodeFormats, characterSet);
        this.decodeThread.start();
        this.state = SUCCESS;
        CameraManager.get().startPreview();
        restartPreviewAndDecode();
    }

    /**
     * Unlike ZXing's handler, which resets to preview on each failed decode and passes on each
     * success, this acts on results only in the preview state, and ignores the return-scan-result
     * and product-query messages.
     */
    public void handleMessage(Message message) {
        if (message.what == R.id.restart_preview) {
            restartPreviewAndDecode();
        } else if (message.what == AUTO_FOCUS) {
            if (state == PREVIEW) {
                CameraManager.get().requestAutoFocus(this, AUTO_FOCUS);
            }
        } else if (message.what == DECODE_SUCCEEDED) {
            if (state == PREVIEW) {
                state = SUCCESS;
                activity.handleDecode((Result) message.obj, (Bitmap) message.getData().getParcelable("barcode_bitmap"));
            }
        } else if (message.what == DECODE_FAILED) {
            if (state == PREVIEW) {
                CameraManager.get().requestPreviewFrame(decodeThread.getHandler(), DECODE);
            }
        }
    }

    /** Stops decoding frames, as before the camera takes a picture. */
    public void stopDecoding() {
        state = DONE;
        removeMessages(DECODE_SUCCEEDED);
        removeMessages(DECODE_FAILED);
        removeMessages(AUTO_FOCUS);
    }

    /** Stops the preview and the decode thread and waits for it. */
    public void quitSynchronously() {
        state = DONE;
        CameraManager.get().stopPreview();
        Message.obtain(decodeThread.getHandler(), QUIT).sendToTarget();
        try {
            decodeThread.join(500L);
        } catch (InterruptedException e) {
            // leave the thread to end by itself
        }
        removeMessages(DECODE_SUCCEEDED);
        removeMessages(DECODE_FAILED);
        removeMessages(AUTO_FOCUS);
    }

    private void restartPreviewAndDecode() {
        if (state == SUCCESS) {
            state = PREVIEW;
            CameraManager.get().requestPreviewFrame(decodeThread.getHandler(), DECODE);
            CameraManager.get().requestAutoFocus(this, AUTO_FOCUS);
            activity.drawViewfinder();
        }
    }
}
