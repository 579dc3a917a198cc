/*
 * Main-thread handler for icon transfer results; only codes 0 and 3 do any work, by republishing
 * the matching task and then the whole list.
 */
package com.cyvolio.downloadprovider.service;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.cyvolio.downloadprovider.model.TaskObserverManager;

/**
 * Results of the apk icon upload (0 ok, 1 failed, 2 exists) and download (3 ok, 4 error, 5 none).
 * A new icon is shown by republishing the task.
 */
class IconResultHandler extends Handler {
    final DownloadEngine engine;

    IconResultHandler(DownloadEngine engine) {
        super(Looper.getMainLooper());
        this.engine = engine;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 0 || msg.what == 3) {
            int index = engine.findTaskIndex(msg.getData().getInt("id"));
            // findTaskIndex gives -1 when the id is no longer listed; the whole list is still
            // renotified in that case.
            if (index != -1) {
                TaskObserverManager.getInstance().notifyTaskUpdated((TaskInfo) engine.taskList.get(index));
            }
            engine.notifyTaskList(null);
        }
    }
}
