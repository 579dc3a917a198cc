/*
 * Runs on the main looper, so every change it makes to TaskInfo and the task list happens on the
 * main thread. Command replies 104 to 107 clear mIsOperating. Assist event codes map to a pair of
 * state and error code, which setAssistState writes onto the matching task before refreshing the
 * task list.
 */
package com.cyvolio.downloadprovider.service;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.cyvolio.downloadprovider.assist.AssistTask;

/**
 * assistStateHandler: assist events from AssistManager (obj AssistTask), the auto-entrust offer
 * (303030) and the replies to the pause/resume commands the engine posts for entrusting.
 */
class AssistStateHandler extends Handler {
    final DownloadEngine engine;

    AssistStateHandler(DownloadEngine engine) {
        super(Looper.getMainLooper());
        this.engine = engine;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 104:
                // A reply with no task object is ignored.
                if (msg.obj != null) {
                    ((TaskInfo) msg.obj).mIsOperating = false;
                    // command 1: paused to end the entrust, so it runs again on its own
                    if (msg.arg2 == 1) {
                        ((TaskInfo) msg.obj).mIsOperating = true;
                        // The task stays marked as operating while the resume runs; this handler
                        // is passed along with the task id.
                        engine.resumeTaskById(((TaskInfo) msg.obj).mTaskId, this);
                    }
                }
                break;
            case 105:
            case 106:
            case 107:
                if (msg.obj != null) {
                    ((TaskInfo) msg.obj).mIsOperating = false;
                }
                break;
            case 303030:
                // msg.obj is cast without a null check, so 303030 must always carry a TaskInfo.
                TaskInfo offered = (TaskInfo) msg.obj;
                // An already entrusted task is left as it is, so the offer only ever switches
                // entrust on.
                if (!offered.isEnstrustedTask()) {
                    engine.toggleEntrust(offered);
                }
                break;
            case 101012:
            case 101022:
            case 101023:
                // The pairs used are state 1 with codes 1, 2 or 3, state 2 with codes 101, 103,
                // 105 or 106, and 0 and 0 for 101020.
                setAssistState(msg.obj, 1, 1);
                break;
            case 101016:
                setAssistState(msg.obj, 1, 3);
                break;
            case 101017:
                setAssistState(msg.obj, 1, 2);
                break;
            case 101013:
                setAssistState(msg.obj, 2, 105);
                break;
            case 101015:
                setAssistState(msg.obj, 2, 101);
                break;
            case 101018:
                setAssistState(msg.obj, 2, 103);
                break;
            case 101014:
            case 101019:
            case 101024:
                setAssistState(msg.obj, 2, 106);
                break;
            case 101020:
                setAssistState(msg.obj, 0, 0);
                break;
            default:
                break;
        }
    }

    private void setAssistState(Object obj, int state, int code) {
        // Objects that are not an AssistTask, null included, are ignored.
        if (!(obj instanceof AssistTask)) {
            return;
        }
        int index = engine.findTaskIndex(((AssistTask) obj).taskId);
        // A task that is no longer in the list is skipped without notifying anyone.
        if (index == -1) {
            return;
        }
        TaskInfo taskInfo = (TaskInfo) engine.taskList.get(index);
        taskInfo.mPcAssitState = state;
        taskInfo.mPcAssitECode = code;
        // Notifies only after both fields are set, so listeners see the state and code together.
        engine.notifyTaskList(null);
    }
}
