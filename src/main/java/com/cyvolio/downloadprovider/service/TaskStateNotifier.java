/*
 * Holds one recorded state change of a task and replays it to the engine through a two-step post.
 */
package com.cyvolio.downloadprovider.service;

import android.os.Looper;

/**
 * Replays a state change that arrived before its task was in the list, unless the engine has
 * moved on to another state since (a later change was then already applied). It first runs on the
 * engine thread, behind the create call, and then on the main thread, behind the create reply.
 */
class TaskStateNotifier implements Runnable {
    final DownloadEngine engine;
    final int taskId;
    final int state;
    final long code;

    TaskStateNotifier(DownloadEngine engine, int taskId, int state, long code) {
        this.engine = engine;
        this.taskId = taskId;
        this.state = state;
        this.code = code;
    }

    @Override
    public void run() {
        // On the first pass, off the main thread, it only reposts itself to taskEventHandler. On
        // the second pass, on the main thread, it replays the change only if the task still
        // reports the recorded state.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            engine.taskEventHandler.post(this);
        } else if (engine.getTaskState(taskId) == state) {
            engine.onTaskStateChanged(taskId, state, code, false);
        }
    }
}
