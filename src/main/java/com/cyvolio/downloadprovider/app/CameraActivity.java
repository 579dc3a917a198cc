package com.cyvolio.downloadprovider.app;

/**
 * The home screen's camera tile: the capture screen, whose shoot button hands the picture to the
 * recognition screen (PicProcessActivity).
 */
public class CameraActivity extends NewCaptureActivity {
}
