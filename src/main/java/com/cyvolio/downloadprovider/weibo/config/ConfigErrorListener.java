/*
 * Reports a failed config request to the callback as code -1 with no data. Status 0 triggers
 * nothing here, leaving the outcome to the response listener.
 */
package com.cyvolio.downloadprovider.weibo.config;

import com.cyvolio.common.net.http.HttpRequest;
import com.cyvolio.common.net.http.StatusListener;

class ConfigErrorListener implements StatusListener {
    private final WeiboConfigCallback callback;

    ConfigErrorListener(WeiboConfigCallback callback) {
        this.callback = callback;
    }
    @Override
    public void onStatus(int status, HttpRequest request) {
        if(0 != status) {
            callback.onConfigResult(-1, null);
        }
    }
}
