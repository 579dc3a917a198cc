/*
 * Reply handler for a bulk resume: on code 97 it walks the engine's shared task list and resets
 * the failure code and operating flag of the matching tasks; every other code is ignored.
 */
package com.cyvolio.downloadprovider.service;

import android.os.Handler;
import android.os.Message;

/**
 * Reply 97 to the resume of the tasks that failed while offline: they are no longer operating
 * and no longer carry the offline code.
 */
class ResumeAllCallback extends Handler {
    final DownloadEngine engine;

    ResumeAllCallback(DownloadEngine engine) {
        this.engine = engine;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 97) {
            for (int i = 0; i < engine.taskList.size(); i++) {
                TaskInfo taskInfo = (TaskInfo) engine.taskList.get(i);
                // Only tasks carrying exactly 40000 are reset; tasks with any other failure code
                // keep it.
                if (taskInfo.mTaskFailedCode == 40000L) {
                    taskInfo.mTaskFailedCode = 0L;
                    taskInfo.mIsOperating = false;
                }
            }
        }
    }
}
