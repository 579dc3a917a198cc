/*
 * Part of the stand-in for the ZXing Android client's camera manager: passes one preview frame on.
 */
package com.google.zxing.client.android.camera;

import android.hardware.Camera;
import android.os.Handler;

final class PreviewFrameCallback implements Camera.PreviewCallback {
    private final Handler handler;
    private final int what;

    PreviewFrameCallback(Handler handler, int what) {
        this.handler = handler;
        this.what = what;
    }

    public void onPreviewFrame(byte[] data, Camera camera) {
        Camera.Size size = camera.getParameters().getPreviewSize();
        if (handler != null && data != null && size != null) {
            handler.obtainMessage(what, size.width, size.height, data).sendToTarget();
        }
    }
}
