/*
 * Looper thread for the download engine: it installs the engine's handler, then opens a one-shot
 * latch for callers that are waiting to post.
 */
package com.cyvolio.downloadprovider.service;

import android.os.Looper;

import java.util.concurrent.CountDownLatch;

/**
 * The engine thread. It builds engineHandler on its own Looper; waitUntilReady returns once the
 * handler exists, so nothing is posted to a null handler.
 */
class EngineThread extends Thread {
    final DownloadEngine engine;
    final CountDownLatch ready = new CountDownLatch(1);

    EngineThread(DownloadEngine engine) {
        super("EngineThread");
        this.engine = engine;
    }

    @Override
    public void run() {
        Looper.prepare();
        engine.engineHandler = new EngineThreadHandler(engine);
        ready.countDown();
        // Blocks here, dispatching messages, until the looper is quit.
        Looper.loop();
    }

    void waitUntilReady() {
        try {
            ready.await();
        } catch (InterruptedException e) {
            // On interrupt the flag is restored and the method returns, possibly before the
            // handler exists.
            Thread.currentThread().interrupt();
        }
    }
}
