package com.cyvolio.downloadprovider.assist.task;

import android.os.Handler;
import android.os.Message;

import com.cyvolio.downloadprovider.assist.AssistManager;

import java.lang.ref.WeakReference;

/**
 * Handles TaskHelper results. The manager is held weakly, so messages left in the queue do not
 * keep it alive. arg1 is the error code passed to the listener, and messages without obj are
 * ignored.
 */
final class AssistHandler extends Handler {
    private final WeakReference<AssistTaskManager> managerRef;
    private AssistTaskManager manager = null;

    public AssistHandler(AssistTaskManager am) {
        this.managerRef = new WeakReference(am);
    }

    @Override
    public void handleMessage(Message msg) {
        TaskEntry en;
        this.manager = (AssistTaskManager) this.managerRef.get();
        if (this.manager != null) {
            int ret = msg.arg1;
            AssistManager.logInfo(AssistTaskManager.TAG, new StringBuilder("msg=").append(msg.what).append(",errorCode=").append(ret).toString());
            if (msg.obj != null) {
                int count;
                TaskEntry entry;
                switch (msg.what) {
                    // Posted by abortAssist 500 ms after a code-5 stop; reports 111013 only for a
                    // starting task that is not waiting on a retry.
                    case 777777:
                        TaskEntry entry2 = (TaskEntry) msg.obj;
                        if (entry2.task.request.isAssistStarting() && !entry2.retried) {
                            this.manager.listener.onEvent(entry2.task, 111013, -1);
                            return;
                        }
                        return;
                    // Key accepted: every entry with this key in 104002 moves to 104003. A failed
                    // device check ends in 104009, removal and 111008; otherwise 111000 is sent if
                    // canProceed passes, and the status becomes 104004.
                    case 7000:
                        String key = (String) msg.obj;
                        count = 0;
                        while (count < this.manager.entries.size()) {
                            entry = (TaskEntry) this.manager.entries.get(count);
                            count++;
                            if (key.equals(entry.task.key) && entry.status == 104002) {
                                entry.status = 104003;
                                if (this.manager.taskHelper.checkDevice(entry.task) != 0) {
                                    entry.status = 104009;
                                    // count was already advanced, so stepping back rereads the
                                    // entry that slid into the removed slot: removing index 0
                                    // leaves count at 0.
                                    if (this.manager.abortEntry(entry)) {
                                        count--;
                                    }
                                    this.manager.listener.onEvent(entry.task, 111008, ret);
                                } else {
                                    if (entry.canProceed(true)) {
                                        this.manager.listener.onEvent(entry.task, 111000, ret);
                                    }
                                    entry.status = 104004;
                                }
                                AssistManager.logInfo(AssistTaskManager.TAG, new StringBuilder("here to taskid[").append(entry.task.request.taskId).append("]status[").append(entry.status).append("]").toString());
                            }
                        }
                        return;
                    // Key refused: each waiting entry is removed, with 111001 if canProceed
                    // passes, otherwise 104009 and 111008.
                    case 7001:
                        String str = (String) msg.obj;
                        count = 0;
                        while (count < this.manager.entries.size()) {
                            entry = (TaskEntry) this.manager.entries.get(count);
                            count++;
                            if (str.equals(entry.task.key) && entry.status == 104002) {
                                if (entry.canProceed(true)) {
                                    this.manager.listener.onEvent(entry.task, 111001, ret);
                                    if (this.manager.abortEntry(entry)) {
                                        count--;
                                    }
                                } else {
                                    entry.status = 104009;
                                    this.manager.listener.onEvent(entry.task, 111008, ret);
                                    if (this.manager.abortEntry(entry)) {
                                        count--;
                                    }
                                }
                            }
                        }
                        return;
                    // Status becomes 104005 whatever the check says; 111002 is sent only if
                    // canProceed passes.
                    case 7002:
                        AssistLinkTask ti = (AssistLinkTask) msg.obj;
                        entry2 = this.manager.findEntry(ti.request);
                        if (entry2 != null) {
                            entry2.status = 104005;
                            if (entry2.canProceed(true)) {
                                this.manager.listener.onEvent(ti, 111002, ret);
                                return;
                            }
                            return;
                        }
                        return;
                    // The entry is removed either way: 104006 with 111003 if canProceed passes,
                    // otherwise 104009 with 111008. Both arms of the inner switch send 111003.
                    case 7003:
                        AssistLinkTask ttask = (AssistLinkTask) msg.obj;
                        entry2 = this.manager.findEntry(ttask.request);
                        if (entry2 != null) {
                            if (entry2.canProceed(true)) {
                                entry2.status = 104006;
                                this.manager.abortEntry(entry2);
                                switch (ret) {
                                    case 11:
                                        this.manager.listener.onEvent(ttask, 111003, ret);
                                        return;
                                    default:
                                        this.manager.listener.onEvent(ttask, 111003, ret);
                                        return;
                                }
                            }
                            entry2.status = 104009;
                            this.manager.abortEntry(entry2);
                            this.manager.listener.onEvent(ttask, 111008, ret);
                            return;
                        }
                        return;
                    // A finished task is stopped (code 6 when connected, which keeps the request
                    // state; code 2 otherwise), removed, and reported as 111006. An unfinished one
                    // waits at 104008.
                    case 7004:
                        AssistLinkTask ti2 = (AssistLinkTask) msg.obj;
                        entry2 = this.manager.findEntry(ti2.request);
                        if (entry2 != null) {
                            if (entry2.task.request.isAssistFinished()) {
                                entry2.status = 104009;
                                if (entry2.task.request.isConnected()) {
                                    this.manager.stopEntry(entry2, 6);
                                } else {
                                    this.manager.stopEntry(entry2, 2);
                                }
                                this.manager.removeEntry(entry2.task.request);
                                this.manager.listener.onEvent(entry2.task, 111006, ret);
                                return;
                            }
                            entry2.status = 104008;
                            if (entry2.task.request.isConnected()) {
                                // A stop held back by abortAssist is sent now with code 5,
                                // straight to the helper, so the request state is kept.
                                if ((entry2.flags & 1) != 0) {
                                    TaskEntry taskEntry = entry2;
                                    taskEntry.flags &= -2;
                                    this.manager.taskHelper.stopAssist(entry2.task, 5);
                                }
                                if (entry2.task.request.isAssistStarting()) {
                                    this.manager.listener.onEvent(entry2.task, 111013, -1);
                                }
                            } else {
                                this.manager.listener.onEvent(ti2, 111007, ret);
                            }
                            // After reset, canProceed passes for 104008, so resumeTask can
                            // continue this entry.
                            entry2.reset();
                            return;
                        }
                        return;
                    // Every entry with this key is removed with 104009 and 111006. canProceed is
                    // still called for its reset of connect time and retry count.
                    case 7005:
                        String keyTS = (String) msg.obj;
                        count = 0;
                        while (count < this.manager.entries.size()) {
                            entry = (TaskEntry) this.manager.entries.get(count);
                            count++;
                            if (keyTS.equals(entry.task.key)) {
                                if (entry.task.request.isConnected()) {
                                    if (entry.canProceed(true)) {
                                        entry.status = 104009;
                                        if (this.manager.abortEntry(entry)) {
                                            count--;
                                        }
                                        this.manager.listener.onEvent(entry.task, 111006, ret);
                                    } else {
                                        entry.status = 104009;
                                        if (this.manager.abortEntry(entry)) {
                                            count--;
                                        }
                                        this.manager.listener.onEvent(entry.task, 111006, ret);
                                    }
                                } else {
                                    entry.status = 104009;
                                    if (this.manager.abortEntry(entry)) {
                                        count--;
                                    }
                                    this.manager.listener.onEvent(entry.task, 111006, ret);
                                }
                            }
                        }
                        return;
                    // Connection lost for a key. Connected entries not yet retried return to
                    // 104001 and are marked retried, so the 8888888 timer reconnects them; expired
                    // ones are also counted and reported once as 111017. Unconnected entries get
                    // one immediate re-request, and a second loss removes them.
                    case 7006:
                        String skey = (String) msg.obj;
                        int sendReTryMsg = 0;
                        count = 0;
                        for (int i = 0; i < this.manager.entries.size(); i++) {
                            entry2 = (TaskEntry) this.manager.entries.get(i);
                            if (skey.equals(entry2.task.key)) {
                                if (entry2.task.request.isConnected()) {
                                    if (!entry2.retried) {
                                        if (entry2.tryAcquire(true)) {
                                            AssistManager.logInfo(AssistTaskManager.TAG, new StringBuilder("time[").append(entry2.task.request.getConnectDurationText()).append("]").toString());
                                            entry2.status = 104001;
                                            entry2.task.request.setSpeedLimit(0);
                                            entry2.flags |= 1;
                                            entry2.retried = true;
                                            if (entry2.task.request.isConnectExpired()) {
                                                count++;
                                                sendReTryMsg = 1;
                                            } else {
                                                sendReTryMsg = 1;
                                            }
                                        } else {
                                            entry2.status = 104009;
                                            if (this.manager.abortEntry(entry2)) {
                                                i--;
                                            }
                                            this.manager.listener.onEvent(entry2.task, 111008, ret);
                                        }
                                    }
                                } else if (entry2.tryAcquire(false)) {
                                    entry2.task.request.setSpeedLimit(0);
                                    int status = this.manager.taskHelper.requestAssist(entry2.task);
                                    entry2.markTime();
                                    if (status == 1) {
                                        entry2.status = 104002;
                                    } else if (!(status == -1 || status == 4)) {
                                        if (status == 0) {
                                            entry2.status = 104003;
                                            if (this.manager.taskHelper.checkDevice(entry2.task) != 0) {
                                                entry2.status = 104009;
                                                if (this.manager.abortEntry(entry2)) {
                                                    i--;
                                                }
                                                this.manager.listener.onEvent(entry2.task, 111008, ret);
                                            } else {
                                                if (entry2.canProceed(true)) {
                                                    this.manager.listener.onEvent(entry2.task, 111000, ret);
                                                }
                                                entry2.status = 104004;
                                            }
                                        }
                                    } else {
                                        entry2.status = 104009;
                                        if (this.manager.abortEntry(entry2)) {
                                            i--;
                                        }
                                        this.manager.listener.onEvent(entry2.task, 111008, ret);
                                    }
                                } else {
                                    entry2.status = 104009;
                                    if (this.manager.abortEntry(entry2)) {
                                        i--;
                                    }
                                    this.manager.listener.onEvent(entry2.task, 111008, ret);
                                }
                            }
                        }
                        // hasMessages keeps at most one timer message queued.
                        if (!(hasMessages(8888888) || sendReTryMsg == 0)) {
                            sendMessageDelayed(obtainMessage(8888888, AssistTaskManager.TAG), 5000);
                        }
                        if (count > 0) {
                            this.manager.listener.onEvent(null, 111017, count);
                            return;
                        }
                        return;
                    case 7007:
                        if (msg.arg1 > 0) {
                            this.manager.listener.onEvent(msg.obj, 111012, 0);
                            return;
                        }
                        return;
                    case 8888888:
                        // Periodic reconnect of entries waiting for a retry
                        boolean bIdle = true;
                        for (int i2 = 0; i2 < this.manager.entries.size(); i2++) {
                            en = (TaskEntry) this.manager.entries.get(i2);
                            // Only retried, connected entries are handled. shouldRetry limits them
                            // to one request per 5 s while starting and per 5 min otherwise.
                            if (en.retried && en.task.request.isConnected()) {
                                if (en.shouldRetry()) {
                                    AssistManager.logInfo(AssistTaskManager.TAG, new StringBuilder("ReConntime[").append(en.task.request.getConnectDurationText()).append("]").append("taskid[").append(en.task.request.taskId).append("]").toString());
                                    int error = this.manager.taskHelper.requestAssist(en.task);
                                    en.markTime();
                                    if (error == 4 || error == -1) {
                                        en.status = 104009;
                                        if (this.manager.abortEntry(en)) {
                                            i2--;
                                        }
                                        this.manager.listener.onEvent(en.task, 111008, ret);
                                    } else if (error == 0) {
                                        en.status = 104003;
                                        if (this.manager.taskHelper.checkDevice(en.task) != 0) {
                                            en.status = 104009;
                                            if (this.manager.abortEntry(en)) {
                                                i2--;
                                            }
                                            this.manager.listener.onEvent(en.task, 111008, ret);
                                        } else {
                                            if (en.canProceed(true)) {
                                                this.manager.listener.onEvent(en.task, 111000, ret);
                                            }
                                            en.status = 104004;
                                        }
                                    } else if (1 == error) {
                                        en.status = 104002;
                                    }
                                    // Cleared after any attempt, so the entry leaves the timer set
                                    // whatever the result.
                                    en.retried = false;
                                } else {
                                    // An entry that is not due yet keeps the timer running.
                                    bIdle = false;
                                }
                            }
                        }
                        // Re-arms every 5 s only while some retried entry is still waiting.
                        if (!(bIdle || hasMessages(8888888))) {
                            sendMessageDelayed(obtainMessage(8888888, AssistTaskManager.TAG), 5000);
                            return;
                        }
                        return;
                    default:
                        return;
                }
            }
        }
    }
}
