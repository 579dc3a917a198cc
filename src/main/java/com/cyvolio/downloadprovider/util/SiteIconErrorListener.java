package com.cyvolio.downloadprovider.util;

import android.os.Handler;

import com.cyvolio.common.net.http.ErrorListener;
import com.cyvolio.common.net.http.HttpRequest;

/**
 * Clears the pending lookup and reports the failure to the caller.
 */
class SiteIconErrorListener implements ErrorListener {

	final SiteIconLoader owner;
    private final String url;
    private final Handler handler;
    private final int requestId;

    SiteIconErrorListener(SiteIconLoader siteIconLoader, String s, Handler handler1, int i) {
        super();
        owner = siteIconLoader;
        url = s;
        handler = handler1;
        requestId = i;
    }

    @Override
    public void onError(int i, HttpRequest request) {
        synchronized (owner) {
            owner.pendingUrls.remove(url);
            LogUtil.log("GetIconFromSiteUrl", (new StringBuilder("errorCode=")).append(i).append(" siteUrl=").append(url).toString());
            if (handler != null)
                handler.obtainMessage(1000, i, requestId, null).sendToTarget();
        }
        return;
    }
}
