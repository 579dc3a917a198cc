package com.cyvolio.downloadprovider.service;

/**
 * The progress tick on the engine thread: polls the running tasks and the entrust timeouts once a
 * second while it is the engine's current tick.
 */
class NetworkRetryTask implements Runnable {
    final DownloadEngine engine;

    NetworkRetryTask(DownloadEngine engine) {
        this.engine = engine;
    }

    @Override
    public void run() {
        engine.refreshTaskProgress();
        engine.checkEntrustedTimeouts();
        if (engine.networkRetryRunnable == this && engine.isRunning) {
            engine.startUrlHandler.postDelayed(this, 1000L);
        }
    }
}
