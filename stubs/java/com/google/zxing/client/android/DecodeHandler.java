/*
 * Part of the stand-in for the ZXing Android client: decodes one preview frame with zxing core and
 * tells the capture handler whether a barcode was found.
 */
package com.google.zxing.client.android;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.Map;

final class DecodeHandler extends Handler {
    private final CaptureActivityHandler captureHandler;
    private final MultiFormatReader reader = new MultiFormatReader();

    DecodeHandler(CaptureActivityHandler captureHandler, Map<DecodeHintType, Object> hints) {
        this.captureHandler = captureHandler;
        reader.setHints(hints);
    }

    public void handleMessage(Message message) {
        if (message.what == CaptureActivityHandler.DECODE) {
            decode((byte[]) message.obj, message.arg1, message.arg2);
        } else if (message.what == CaptureActivityHandler.QUIT) {
            Looper.myLooper().quit();
        }
    }

    private void decode(byte[] data, int width, int height) {
        Result result = null;
        PlanarYUVLuminanceSource source = null;
        try {
            // The whole preview frame is decoded here, while the ZXing client first crops it to
            // its framing rectangle through its CameraManager.
            source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
            result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException re) {
            // no barcode in this frame
        } catch (IllegalArgumentException iae) {
            // a frame smaller than its stated size
        } finally {
            reader.reset();
        }
        if (result != null) {
            Message message = Message.obtain(captureHandler, CaptureActivityHandler.DECODE_SUCCEEDED, result);
            Bundle bundle = new Bundle();
            int[] pixels = source.renderThumbnail();
            bundle.putParcelable("barcode_bitmap", Bitmap.createBitmap(pixels, source.getThumbnailWidth(),
                    source.getThumbnailHeight(), Bitmap.Config.ARGB_8888));
            message.setData(bundle);
            message.sendToTarget();
        } else {
            Message.obtain(captureHandler, CaptureActivityHandler.DECODE_FAILED).sendToTarget();
        }
    }
}
