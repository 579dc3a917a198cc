package com.cyvolio.downloadprovider.service;

import android.os.Looper;

import java.util.concurrent.CountDownLatch;

/**
 * The engine thread. It builds startUrlHandler on its own Looper; waitUntilReady returns once the
 * handler exists, so nothing is posted to a null handler.
 */
class NetworkThread extends Thread {
    final DownloadEngine engine;
    final CountDownLatch ready = new CountDownLatch(1);

    NetworkThread(DownloadEngine engine) {
        super("EngineThread");
        this.engine = engine;
    }

    @Override
    public void run() {
        Looper.prepare();
        engine.startUrlHandler = new EngineThreadHandler(engine);
        ready.countDown();
        Looper.loop();
    }

    void waitUntilReady() {
        try {
            ready.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
