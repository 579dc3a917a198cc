/*
 * Run inline by EngineThreadHandler for request 113, so the heartbeat call happens on the engine
 * thread.
 */
package com.cyvolio.downloadprovider.service;

/**
 * Sends the session heartbeat on the engine thread; the answer comes back through
 * pingCallBackNotify.
 */
class SyncTask implements Runnable {
    final DownloadEngine engine;

    SyncTask(DownloadEngine engine) {
        this.engine = engine;
    }

    @Override
    public void run() {
        engine.userPing();
    }
}
