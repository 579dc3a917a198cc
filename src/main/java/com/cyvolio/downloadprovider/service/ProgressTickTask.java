/*
 * Self-rescheduling Runnable: replacing engine.progressTickRunnable or clearing isRunning stops an
 * older tick at its next run.
 */
package com.cyvolio.downloadprovider.service;

/**
 * The progress tick on the engine thread: polls the running tasks and the entrust timeouts once a
 * second while it is the engine's current tick.
 */
class ProgressTickTask implements Runnable {
    final DownloadEngine engine;

    ProgressTickTask(DownloadEngine engine) {
        this.engine = engine;
    }

    @Override
    public void run() {
        engine.refreshTaskProgress();
        engine.checkEntrustedTimeouts();
        // The identity check lets a new tick replace this one without two polling loops running at
        // once.
        if (engine.progressTickRunnable == this && engine.isRunning) {
            engine.engineHandler.postDelayed(this, 1000L);
        }
    }
}
