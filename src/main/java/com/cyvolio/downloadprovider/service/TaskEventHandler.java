/*
 * Main-thread dispatcher for results coming back from the engine. Task results, deletions and bulk
 * destroys go straight to DownloadEngine. Code 1000 merges the stored tasks into the shared list
 * and announces them. Code 2000 switches a task to P2P only when the user's setting allows it.
 */
package com.cyvolio.downloadprovider.service;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.cyvolio.downloadprovider.model.SettingStateController;

import java.util.List;

/**
 * taskEventHandler: the engine's results on the main thread.
 */
class TaskEventHandler extends Handler {
    final DownloadEngine engine;

    TaskEventHandler(DownloadEngine engine) {
        super(Looper.getMainLooper());
        this.engine = engine;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 100:
            case 101:
                engine.handleTaskMessage(msg);
                break;
            case 7:
                engine.removeTaskFromMessage(msg);
                break;
            case 99:
                engine.onTasksDestroyed(msg);
                break;
            case 1000:
                // the stored tasks loaded at start
                engine.taskList.addAll((List) msg.obj);
                // Tasks stored with state 1 are reported as entering state 1 again, with a zero
                // size and a false flag.
                for (TaskInfo taskInfo : (List<TaskInfo>) msg.obj) {
                    if (1 == taskInfo.mTaskState) {
                        engine.onTaskStateChanged(taskInfo.mTaskId, 1, 0L, false);
                    }
                }
                // The listener may be unset; the list is still published through notifyTaskList
                // below.
                if (engine.listener != null) {
                    engine.listener.onTaskListChanged(engine.taskList, true);
                }
                engine.notifyTaskList(null);
                break;
            case 2000:
                // the origin gave no speed within 10 s of the start
                if (SettingStateController.getInstance().isP2PModeEnabled(engine.context)) {
                    // arg1 carries the task id.
                    engine.switchTaskToP2p(msg.arg1);
                }
                break;
            case 20110809:
                Bundle bundle = msg.getData();
                DownloadEngine.sendMessageHandler(bundle.getInt("callBack"), bundle.getInt("userData"));
                break;
            default:
                break;
        }
    }
}
