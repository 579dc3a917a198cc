/*
 * Main-thread handler that the service passes to the engine for its replies; only ENGINE_READY is
 * acted on, and every other code, ENGINE_STOPPED included, is ignored.
 */
package com.cyvolio.downloadprovider.service;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Gets the engine's ready signal on the main thread.
 */
class KankanServiceHandler extends Handler {
    static final int ENGINE_READY = 1;
    static final int ENGINE_STOPPED = 2;
    final KankanService service;

    KankanServiceHandler(KankanService service) {
        super(Looper.getMainLooper());
        this.service = service;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == ENGINE_READY) {
            service.onEngineReady();
        }
    }
}
