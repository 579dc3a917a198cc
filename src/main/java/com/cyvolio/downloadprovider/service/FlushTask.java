/*
 * Run inline by EngineThreadHandler for request 111, so the query executes on the engine thread
 * without being posted again.
 */
package com.cyvolio.downloadprovider.service;

/**
 * Queries the account's high-speed traffic on the engine thread; the answer comes back through
 * queryHighSpeedChannelFluxCallBack.
 */
class FlushTask implements Runnable {
    final DownloadEngine engine;

    FlushTask(DownloadEngine engine) {
        this.engine = engine;
    }

    @Override
    public void run() {
        engine.queryHighSpeedChannelFlux();
    }
}
