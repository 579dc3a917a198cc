/*
 * Fire-and-forget thread that performs a single HTTP GET and discards the body; failures are only
 * printed.
 */
package com.cyvolio.downloadprovider.service;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * One GET of a report URL; the answer is read and dropped.
 */
class ReportSendThread extends Thread {
    final String url;

    ReportSendThread(String url) {
        this.url = url;
    }

    @Override
    public void run() {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            // Ten-second limits on connecting and on each read keep a stalled server from holding
            // the thread indefinitely.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            InputStream in = connection.getInputStream();
            byte[] buffer = new byte[1024];
            // The body is drained to end of stream and thrown away; only the request itself
            // matters.
            while (in.read(buffer) != -1) {
            }
            in.close();
            connection.disconnect();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
