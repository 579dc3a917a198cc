/*
 * Handles a failed image download. It clears the URL from the loader's in-flight set under the
 * loader's lock so the image can be requested again, then posts a message with the error code in
 * arg1, the request id in arg2 and no bitmap.
 */
package com.cyvolio.downloadprovider.util;

import android.os.Handler;

import com.cyvolio.common.net.http.ErrorListener;
import com.cyvolio.common.net.http.HttpRequest;

class ImageErrorListener implements ErrorListener {

	final BtImageLoader owner;
    private final String url;
    private final Handler handler;
    private final int requestId;

    ImageErrorListener(BtImageLoader owner, String url, Handler handler, int requestId) {
        super();
        this.owner = owner;
        this.url = url;
        this.handler = handler;
        this.requestId = requestId;
    }

    @Override
    public void onError(int errorCode, HttpRequest request) {
        synchronized(owner) {
        	owner.pendingUrls.remove(url);
        }
    	handler.obtainMessage(1000, errorCode, requestId, null).sendToTarget();
    }
}
