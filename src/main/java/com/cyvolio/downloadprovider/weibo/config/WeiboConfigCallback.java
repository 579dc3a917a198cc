/*
 * Receives a config fetch outcome: code 0 with data, or -1 with null.
 */
package com.cyvolio.downloadprovider.weibo.config;

public interface WeiboConfigCallback {

    void onConfigResult(int resultCode, Object object);
}
