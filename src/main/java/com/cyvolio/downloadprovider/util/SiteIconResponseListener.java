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

    SiteIconResponseListener(SiteIconLoader siteIconLoader, Context context1, String s, Handler handler1, int i) {
        super();
        owner = siteIconLoader;
        context = context1;
        url = s;
        handler = handler1;
        requestId = i;
    }

    @Override
    public void onResponse(int i, Map map, byte data[], HttpRequest request) {
        SharedPreferences.Editor editor = null;
        // Decodes with the platform default charset.
        String s = new String(data);
        LogUtil.log("GetIconFromSiteUrl", (new StringBuilder("respCode=")).append(i).append(" ContentStr=").append(s).toString());
        SiteLogo siteLogo = null;
        // '\310' is the octal escape for 200. Any other response code leaves siteLogo null and
        // stores nothing.
        if (i == '\310')
            siteLogo = (SiteLogo) owner.loader.parse(data);
        if (context != null) {
            editor = context.getSharedPreferences("site_logo_url", 0).edit();
            // Only code 0 with a non-empty logo URL is stored and reported. Other results send no
            // message.
            if (siteLogo != null && siteLogo.code == 0 && siteLogo.logoUrl != null && !siteLogo.logoUrl.equalsIgnoreCase("")) {
                editor.putString(url, siteLogo.logoUrl);
                editor.commit();
                if (handler != null)
                    handler.obtainMessage(1000, 0, requestId, null).sendToTarget();
            }
        }
        // Cleared on every response, so a failed lookup can be retried.
        synchronized (owner) {
            owner.pendingUrls.remove(url);
        }
    }
}
