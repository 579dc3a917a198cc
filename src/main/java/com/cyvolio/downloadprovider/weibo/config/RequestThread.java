/*
 * Runs one HttpRequest on a thread of its own; start() runs request.run() off the calling thread.
 */
package com.cyvolio.downloadprovider.weibo.config;

import com.cyvolio.common.net.http.HttpRequest;

class RequestThread extends Thread {
    private final HttpRequest request;

    RequestThread(HttpRequest request) {
        this.request = request;
    }

    @Override
    public void run() {
        request.run();
    }
}
