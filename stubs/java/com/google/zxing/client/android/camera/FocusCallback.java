/*
 * Part of the stand-in for the ZXing Android client's camera manager: asks for the next focus
 * 1.5 s after one ends.
 */
package com.google.zxing.client.android.camera;

import android.hardware.Camera;
import android.os.Handler;

final class FocusCallback implements Camera.AutoFocusCallback {
    private final Handler handler;
    private final int what;

    FocusCallback(Handler handler, int what) {
        this.handler = handler;
        this.what = what;
    }

    public void onAutoFocus(boolean success, Camera camera) {
        if (handler != null) {
            handler.sendMessageDelayed(handler.obtainMessage(what, success), 1500L);
        }
    }
}
