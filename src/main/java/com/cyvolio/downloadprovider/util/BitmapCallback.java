/*
 * Turns the image cacher's callback into a handler message. When a decoded bitmap arrives, it
 * posts message 1000 with arg1 0, arg2 set to the caller's request id, and the bitmap as the
 * payload.
 */
package com.cyvolio.downloadprovider.util;

import android.graphics.Bitmap;
import android.os.Handler;

class BitmapCallback implements ImageLoadCallback {
	
	final BtImageLoader owner;
	private final Handler handler;
	private final int requestId;

    BitmapCallback(BtImageLoader owner, Handler handler, int requestId) {
    	this.owner = owner;
        this.handler = handler;
        this.requestId = requestId;
       }

	@Override
	public void onImageLoaded(Bitmap bitmap, Object obj) {
		// A null bitmap or a missing handler is dropped, so no message is sent at all.
		if(bitmap != null && handler != null) {
			handler.obtainMessage(1000, 0, requestId, bitmap).sendToTarget();
		}
	}
}
