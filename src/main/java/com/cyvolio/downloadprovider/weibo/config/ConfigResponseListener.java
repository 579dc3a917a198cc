/*
 * Hands the response body to WeiboConfigParser and forwards the result to the callback. The code
 * is 0 when parsing produced a value, and -1 with null when it did not; statusCode and headers are
 * ignored.
 */
package com.cyvolio.downloadprovider.weibo.config;

import com.cyvolio.common.net.http.HttpRequest;
import com.cyvolio.common.net.http.ResponseListener;

import java.util.Map;

class ConfigResponseListener implements ResponseListener {

    private final WeiboConfigCallback callback;

    ConfigResponseListener(WeiboConfigCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onResponse(int statusCode, Map headers, byte[] body, HttpRequest request) {
        Object result = new WeiboConfigParser().parseResponse(body);
        callback.onConfigResult(null == result ? -1 : 0, result);
    }
}
