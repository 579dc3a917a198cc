/*
 * Handles a failed site-icon lookup. Under the loader's lock it clears the site URL from the
 * in-flight set, logs the error code with the URL and, when a handler was given, posts a message
 * with the code in arg1, the request id in arg2 and no bitmap.
 */
package com.cyvolio.downloadprovider.util;

import android.os.Handler;

import com.cyvolio.common.net.http.ErrorListener;
import com.cyvolio.common.net.http.HttpRequest;

class SiteIconErrorListener implements ErrorListener {

	final SiteIconLoader owner;
    private final String url;
    private final Handler handler;
    private final int requestId;

    SiteIconErrorListener(SiteIconLoader owner, String url, Handler handler, int requestId) {
        super();
        this.owner = owner;
        this.url = url;
        this.handler = handler;
        this.requestId = requestId;
    }

    @Override
    public void onError(int errorCode, HttpRequest request) {
        synchronized (owner) {
            owner.pendingUrls.remove(url);
            LogUtil.log("GetIconFromSiteUrl", (new StringBuilder("errorCode=")).append(errorCode).append(" siteUrl=").append(url).toString());
            if (handler != null)
                handler.obtainMessage(1000, errorCode, requestId, null).sendToTarget();
        }
        return;
    }
}
