/*
 * Process-wide singleton through which other code reaches the running KankanService, which sets
 * the service field in onCreate and clears it in onDestroy, and which fires report queries on
 * throwaway threads.
 */
package com.cyvolio.downloadprovider.service;

/**
 * Holds the running KankanService (null until it is created) and sends the statistics queries.
 */
public class DownloadServiceHolder {
    private static DownloadServiceHolder instance;
    public KankanService service;

    /**
     * Synchronized so that two threads racing on first use still share one holder.
     */
    public static synchronized DownloadServiceHolder getInstance() {
        if (instance == null) {
            instance = new DownloadServiceHolder();
        }
        return instance;
    }

    /**
     * Sends one report query ("u=...&...") to the report server on its own thread.
     */
    public void send(String query) {
        new ReportSendThread("http://report.example/?" + query).start();
    }
}
