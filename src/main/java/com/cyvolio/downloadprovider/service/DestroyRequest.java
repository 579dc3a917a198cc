/*
 * Holds one destroy call: the task ids to destroy, the handler to answer and the resulting list.
 */
package com.cyvolio.downloadprovider.service;

import android.os.Handler;

import java.util.List;

/**
 * destroyTasks fills destroyedTasks on the engine thread; onTasksDestroyed reads it on the main
 * thread.
 */
class DestroyRequest {
    final DownloadEngine engine;
    List taskIds;
    Handler callback;
    List destroyedTasks;

    DestroyRequest(DownloadEngine engine) {
        this.engine = engine;
    }
}
