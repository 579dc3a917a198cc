/*
 * Starts a config request for the given app version and wires both listeners to the same callback,
 * so the callback hears either a parsed result or a failure. Nothing is returned to the caller.
 */
package com.cyvolio.downloadprovider.weibo.config;

import com.cyvolio.common.net.http.HttpRequest;

public class WeiboConfigFetcher {
    public static String TAG = "WeiboShareBox";

    public static void fetchConfig(WeiboConfigCallback callback, String version) {
        HttpRequest req = new HttpRequest(getUrl(version));
        req.setResponseListener(new ConfigResponseListener(callback));
        req.setStatusListener(new ConfigErrorListener(callback));
        RequestThread reqThread = new RequestThread(req);
        reqThread.start();
    }

    private static String getUrl(String version) {
        return "http://config.example/get_weibo_cfg?app_ver=" + version;
    }
}
