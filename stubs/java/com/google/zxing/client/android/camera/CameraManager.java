/*
 * Stand-in for the camera manager of the ZXing Barcode Scanner Android client, which no registry
 * serves. It opens the back camera on the preview surface, runs the preview and hands single
 * preview frames and auto-focus events to handlers.
 */
package com.google.zxing.client.android.camera;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.view.SurfaceHolder;

import java.io.IOException;

public final class CameraManager {
    private static CameraManager instance;

    private final Context context;
    private Camera camera;
    private boolean previewing;

    private CameraManager(Context context) {
        this.context = context;
    }

    /** Creates the manager once for the application. */
    public static void init(Context context) {
        if (instance == null) {
            instance = new CameraManager(context);
        }
    }

    /** The manager made by init(Context). */
    public static CameraManager get() {
        return instance;
    }

    /** Opens the camera (once) and shows its preview on the surface. */
    public void openDriver(SurfaceHolder holder) throws IOException {
        if (camera == null) {
            camera = Camera.open();
            if (camera == null) {
                throw new IOException("no camera");
            }
        }
        // Only the preview surface is set: this stub leaves the preview size and other camera
        // parameters as they are, whereas the ZXing client configures them when it opens the
        // camera.
        camera.setPreviewDisplay(holder);
    }

    /** The open camera, or null. */
    public Camera getCamera() {
        return camera;
    }

    /** Stops the preview and releases the camera. */
    public void closeDriver() {
        if (camera != null) {
            stopPreview();
            camera.release();
            camera = null;
        }
    }

    public void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    public void stopPreview() {
        if (camera != null && previewing) {
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            previewing = false;
        }
    }

    /** The next preview frame goes to the handler as message what, arg1/arg2 = width/height. */
    public void requestPreviewFrame(Handler handler, int what) {
        if (camera != null && previewing) {
            camera.setOneShotPreviewCallback(new PreviewFrameCallback(handler, what));
        }
    }

    /** When focusing ends the handler gets message what. */
    public void requestAutoFocus(Handler handler, int what) {
        if (camera != null && previewing) {
            try {
                camera.autoFocus(new FocusCallback(handler, what));
            } catch (RuntimeException e) {
                // a camera without auto focus: the preview keeps decoding without it
            }
        }
    }
}
