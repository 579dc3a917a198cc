/*
 * Runs one GET on its own thread with the given query appended to the report host. The answer is
 * only opened and closed, never read, and box is never touched here.
 */
package com.cyvolio.downloadprovider.model.protocol.report;

import com.cyvolio.downloadprovider.util.LogUtil;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sends one pushed-resource report query to the stat host.
 */
class PushedResourceReportThread extends Thread {
    final ReportBox box;
    private final String query;

    PushedResourceReportThread(ReportBox box, String query) {
        this.box = box;
        this.query = query;
    }

    @Override
    public void run() {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL("http://report.example/?" + query).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            // For status 400 and above the body comes from the error stream, which can be null,
            // hence the check below.
            InputStream in = conn.getResponseCode() >= 400 ? conn.getErrorStream() : conn.getInputStream();
            if (in != null)
                in.close();
            conn.disconnect();
        } catch (Exception e) {
            LogUtil.log("ReportBox", "pushed resource report failed: " + e);
        }
    }
}
