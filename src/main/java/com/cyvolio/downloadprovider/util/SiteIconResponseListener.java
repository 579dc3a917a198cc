/*
 * Handles a site-icon lookup response. For status 200 it parses the body into a SiteLogo. When the
 * result code is 0 and the logo URL is not empty, it saves that URL in the site_logo_url
 * preferences under the site URL and posts a success message with no bitmap. The site URL leaves
 * the loader's in-flight set at the end.
 */
package com.cyvolio.downloadprovider.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import com.cyvolio.common.net.http.HttpRequest;
import com.cyvolio.common.net.http.ResponseListener;

import java.util.Map;

class SiteIconResponseListener implements ResponseListener {

    final SiteIconLoader owner;
    private final Context context;
    private final String url;
    private final Handler handler;
    private final int requestId;

    SiteIconResponseListener(SiteIconLoader owner, Context context, String url, Handler handler, int requestId) {
        super();
        this.owner = owner;
        this.context = context;
        this.url = url;
        this.handler = handler;
        this.requestId = requestId;
    }

    @Override
    public void onResponse(int respCode, Map headers, byte data[], HttpRequest request) {
        SharedPreferences.Editor editor = null;
        // Decoded with the platform default charset and used only for the log line.
        String text = new String(data);
        LogUtil.log("GetIconFromSiteUrl", (new StringBuilder("respCode=")).append(respCode).append(" ContentStr=").append(text).toString());
        SiteLogo siteLogo = null;
        // Any response code other than 200 leaves siteLogo null and stores nothing.
        if (respCode == 200)
            siteLogo = (SiteLogo) owner.parser.parse(data);
        // Without a context nothing is saved or posted, so the caller hears nothing about this
        // lookup.
        if (context != null) {
            editor = context.getSharedPreferences("site_logo_url", Context.MODE_PRIVATE).edit();
            // A non-zero code or an empty logo URL also saves nothing and posts no message; only
            // this success case notifies the handler.
            if (siteLogo != null && siteLogo.code == 0 && siteLogo.logoUrl != null && !siteLogo.logoUrl.equalsIgnoreCase("")) {
                editor.putString(url, siteLogo.logoUrl);
                // commit writes synchronously, so by the time the message is handled, getSiteIcon
                // finds the saved URL.
                editor.commit();
                if (handler != null)
                    handler.obtainMessage(1000, 0, requestId, null).sendToTarget();
            }
        }
        // Cleared only after the preference write, so a getSiteIcon call in between cannot start a
        // second lookup for this site.
        synchronized (owner) {
            owner.pendingUrls.remove(url);
        }
    }
}
