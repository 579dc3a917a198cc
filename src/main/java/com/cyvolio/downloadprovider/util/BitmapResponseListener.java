/*
 * Handles a successful image download. It clears the URL from the loader's in-flight set, writes
 * the bytes to the cache file for the given cache type, then decodes that file through the loader
 * and posts the bitmap to the handler.
 */
package com.cyvolio.downloadprovider.util;

import android.graphics.Bitmap;
import android.os.Handler;

import com.cyvolio.common.net.http.HttpRequest;
import com.cyvolio.common.net.http.ResponseListener;

import java.util.Map;

class BitmapResponseListener implements ResponseListener {

    final BtImageLoader owner;
    private final String url;
    private final int cacheType;
    private final Handler handler;
    private final Object token;
    private final int requestId;

    BitmapResponseListener(BtImageLoader owner, String url, int cacheType, Handler handler, Object token, int requestId) {
        super();
        this.owner = owner;
        this.url = url;
        this.cacheType = cacheType;
        this.handler = handler;
        this.token = token;
        this.requestId = requestId;
    }

    @Override
    public void onResponse(int respCode, Map headers, byte data[], HttpRequest request) {
        // Uses the loader's monitor, the same lock loadImage holds while adding URLs. Once this
        // runs, the same URL can be requested again.
        synchronized (owner) {
            owner.pendingUrls.remove(url);
        }
        // saveToFile returns null when data is null or the directory cannot be made, and that null
        // path is still passed on to loadLocal.
        String path = owner.saveToFile(url, data, cacheType);
        Bitmap bitmap = owner.loadLocal(path, handler, token, requestId, cacheType);
        // Only a bitmap that loadLocal returns directly is posted here, using the same message
        // layout as BitmapCallback.
        if (bitmap != null)
            handler.obtainMessage(1000, 0, requestId, bitmap).sendToTarget();
    }
}
