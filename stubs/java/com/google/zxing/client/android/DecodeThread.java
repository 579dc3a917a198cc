/*
 * Part of the stand-in for the ZXing Android client: the thread that decodes preview frames.
 */
package com.google.zxing.client.android;

import android.os.Handler;
import android.os.Looper;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;

import java.util.EnumMap;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;

final class DecodeThread extends Thread {
    private final CaptureActivityHandler captureHandler;
    private final Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
    private final CountDownLatch ready = new CountDownLatch(1);
    private Handler handler;

    DecodeThread(CaptureActivityHandler captureHandler, Vector decodeFormats, String characterSet) {
        this.captureHandler = captureHandler;
        // With no formats given, no POSSIBLE_FORMATS hint is set, so the reader tries every
        // format; the ZXing client fills in its default formats from its preferences instead.
        if (decodeFormats != null && !decodeFormats.isEmpty()) {
            Vector<BarcodeFormat> formats = new Vector<BarcodeFormat>();
            for (Object format : decodeFormats) {
                formats.add((BarcodeFormat) format);
            }
            hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
        }
        if (characterSet != null) {
            hints.put(DecodeHintType.CHARACTER_SET, characterSet);
        }
    }

    Handler getHandler() {
        try {
            ready.await();
        } catch (InterruptedException e) {
            // keep waiting is not possible: hand back what there is
        }
        return handler;
    }

    public void run() {
        Looper.prepare();
        handler = new DecodeHandler(captureHandler, hints);
        ready.countDown();
        Looper.loop();
    }
}
