/*
 * Applies TaskHelper results, and a retry timer this class posts to itself, to the manager's task
 * entries on the handler's thread. Key-wide results (7000, 7001, 7005, 7006) walk manager.entries
 * for entries whose task key matches. Per-task results (7002 to 7004) locate a single entry
 * through findEntry on the request. Each case sets the entry's status, may call abortEntry,
 * stopEntry or removeEntry, and reports an event code to manager.listener. Because abortEntry can
 * shrink entries during a walk, the loops step their index back when it returns true.
 */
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
final class LinkEventHandler extends Handler {
    private final WeakReference<AssistTaskManager> managerRef;
    private AssistTaskManager manager = null;

    public LinkEventHandler(AssistTaskManager taskManager) {
        // The constructor stores only a weak reference. As a Handler built without a Looper, it
        // binds to the Looper of the constructing thread.
        this.managerRef = new WeakReference(taskManager);
    }

    @Override
    public void handleMessage(Message msg) {
        TaskEntry retryEntry;
        // The manager is re-read for every message; once it has been collected, the message is
        // dropped without logging.
        this.manager = (AssistTaskManager) this.managerRef.get();
        if (this.manager != null) {
            // arg1 is logged and forwarded to most listener events, but 777777 and the 7004
            // starting path send -1 instead.
            int errorCode = msg.arg1;
            AssistManager.logInfo(AssistTaskManager.TAG, new StringBuilder("msg=").append(msg.what).append(",errorCode=").append(errorCode).toString());
            if (msg.obj != null) {
                int count;
                TaskEntry entry;
                // msg.what selects the result. obj is a key String, an AssistLinkTask, a TaskEntry
                // (777777), the TAG (8888888), or whatever 7007 forwards, depending on the case.
                switch (msg.what) {
                    // Posted by abortAssist 500 ms after a code-5 stop; reports 111013 only for a
                    // starting task that is not waiting on a retry.
                    case 777777:
                        TaskEntry target = (TaskEntry) msg.obj;
                        // retried is set by 7006 and cleared by the timer, so an entry between the
                        // two gets no event here.
                        if (target.task.request.isAssistStarting() && !target.retried) {
                            this.manager.listener.onEvent(target.task, 111013, -1);
                            return;
                        }
                        return;
                    // Key accepted: every entry with this key in 104002 moves to 104003. A failed
                    // device check ends in 104009, removal and 111008; otherwise 111000 is sent if
                    // canProceed passes, and the status becomes 104004.
                    case 7000:
                        // Every entry of the key is handled in one pass, so one key result can
                        // produce several 111000 or 111008 events.
                        String key = (String) msg.obj;
                        count = 0;
                        while (count < this.manager.entries.size()) {
                            entry = (TaskEntry) this.manager.entries.get(count);
                            count++;
                            // Only entries waiting at 104002 are moved; entries with the same key
                            // in other states are left alone.
                            if (key.equals(entry.task.key) && entry.status == 104002) {
                                entry.status = 104003;
                                // A non-zero checkDevice result counts as a failure.
                                if (this.manager.taskHelper.checkDevice(entry.task) != 0) {
                                    entry.status = 104009;
                                    // count was already advanced, so stepping back rereads the
                                    // entry that slid into the removed slot: removing index 0
                                    // leaves count at 0.
                                    if (this.manager.abortEntry(entry)) {
                                        count--;
                                    }
                                    this.manager.listener.onEvent(entry.task, 111008, errorCode);
                                } else {
                                    if (entry.canProceed(true)) {
                                        this.manager.listener.onEvent(entry.task, 111000, errorCode);
                                    }
                                    // 104004 is set after the event, and it is also set when
                                    // canProceed fails and no event is sent.
                                    entry.status = 104004;
                                }
                                AssistManager.logInfo(AssistTaskManager.TAG, new StringBuilder("here to taskid[").append(entry.task.request.taskId).append("]status[").append(entry.status).append("]").toString());
                            }
                        }
                        return;
                    // Key refused: each waiting entry is removed, with 111001 if canProceed
                    // passes, otherwise 104009 and 111008.
                    case 7001:
                        String refusedKey = (String) msg.obj;
                        count = 0;
                        while (count < this.manager.entries.size()) {
                            entry = (TaskEntry) this.manager.entries.get(count);
                            count++;
                            // As in 7000, only entries at 104002 are touched.
                            if (refusedKey.equals(entry.task.key) && entry.status == 104002) {
                                // canProceed decides only which event is sent; the entry is
                                // removed on both paths.
                                if (entry.canProceed(true)) {
                                    this.manager.listener.onEvent(entry.task, 111001, errorCode);
                                    if (this.manager.abortEntry(entry)) {
                                        count--;
                                    }
                                } else {
                                    entry.status = 104009;
                                    this.manager.listener.onEvent(entry.task, 111008, errorCode);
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
                        AssistLinkTask acceptedTask = (AssistLinkTask) msg.obj;
                        // findEntry looks the entry up by its request; a result for a task that is
                        // no longer listed is ignored.
                        target = this.manager.findEntry(acceptedTask.request);
                        if (target != null) {
                            target.status = 104005;
                            if (target.canProceed(true)) {
                                // The event carries the message's acceptedTask rather than
                                // target.task.
                                this.manager.listener.onEvent(acceptedTask, 111002, errorCode);
                                return;
                            }
                            return;
                        }
                        return;
                    // The entry is removed either way: 104006 with 111003 if canProceed passes,
                    // otherwise 104009 with 111008. Both arms of the inner switch send 111003.
                    case 7003:
                        AssistLinkTask rejectedTask = (AssistLinkTask) msg.obj;
                        target = this.manager.findEntry(rejectedTask.request);
                        if (target != null) {
                            // canProceed chooses the status and the event, but not whether the
                            // entry is removed.
                            if (target.canProceed(true)) {
                                target.status = 104006;
                                // The return of abortEntry is not needed here because no list walk
                                // is in progress.
                                this.manager.abortEntry(target);
                                switch (errorCode) {
                                    case 11:
                                        this.manager.listener.onEvent(rejectedTask, 111003, errorCode);
                                        return;
                                    default:
                                        this.manager.listener.onEvent(rejectedTask, 111003, errorCode);
                                        return;
                                }
                            }
                            target.status = 104009;
                            // 104009 is set before abortEntry, the same order used on every
                            // removal path.
                            this.manager.abortEntry(target);
                            this.manager.listener.onEvent(rejectedTask, 111008, errorCode);
                            return;
                        }
                        return;
                    // A finished task is stopped (code 6 when connected, which keeps the request
                    // state; code 2 otherwise), removed, and reported as 111006. An unfinished one
                    // waits at 104008.
                    case 7004:
                        AssistLinkTask readyTask = (AssistLinkTask) msg.obj;
                        target = this.manager.findEntry(readyTask.request);
                        if (target != null) {
                            // Checked before status is touched, so a finished task never reaches
                            // 104008.
                            if (target.task.request.isAssistFinished()) {
                                target.status = 104009;
                                if (target.task.request.isConnected()) {
                                    this.manager.stopEntry(target, 6);
                                } else {
                                    this.manager.stopEntry(target, 2);
                                }
                                this.manager.removeEntry(target.task.request);
                                this.manager.listener.onEvent(target.task, 111006, errorCode);
                                return;
                            }
                            target.status = 104008;
                            if (target.task.request.isConnected()) {
                                // A stop held back by abortAssist is sent now with code 5,
                                // straight to the helper, so the request state is kept.
                                if ((target.flags & 1) != 0) {
                                    // -2 is ~1, so this clears only bit 0: flags 3 becomes 2, and
                                    // the held-back stop is sent at most once.
                                    target.flags &= -2;
                                    this.manager.taskHelper.stopAssist(target.task, 5);
                                }
                                // 111013 carries -1 rather than the message's errorCode, as the
                                // 777777 report does.
                                if (target.task.request.isAssistStarting()) {
                                    this.manager.listener.onEvent(target.task, 111013, -1);
                                }
                            } else {
                                // An unconnected entry reports 111007 with the message's readyTask
                                // rather than target.task.
                                this.manager.listener.onEvent(readyTask, 111007, errorCode);
                            }
                            // After reset, canProceed passes for 104008, so resumeTask can
                            // continue this entry.
                            target.reset();
                            return;
                        }
                        return;
                    // Every entry with this key is removed with 104009 and 111006. canProceed is
                    // still called for its reset of connect time and retry count.
                    case 7005:
                        // Unlike 7000 and 7001, every entry with this key is removed, whatever its
                        // status.
                        String abortedKey = (String) msg.obj;
                        count = 0;
                        while (count < this.manager.entries.size()) {
                            entry = (TaskEntry) this.manager.entries.get(count);
                            count++;
                            if (abortedKey.equals(entry.task.key)) {
                                // All three arms end the same way; only connected entries go
                                // through canProceed first.
                                if (entry.task.request.isConnected()) {
                                    if (entry.canProceed(true)) {
                                        entry.status = 104009;
                                        if (this.manager.abortEntry(entry)) {
                                            count--;
                                        }
                                        this.manager.listener.onEvent(entry.task, 111006, errorCode);
                                    } else {
                                        entry.status = 104009;
                                        if (this.manager.abortEntry(entry)) {
                                            count--;
                                        }
                                        this.manager.listener.onEvent(entry.task, 111006, errorCode);
                                    }
                                } else {
                                    entry.status = 104009;
                                    if (this.manager.abortEntry(entry)) {
                                        count--;
                                    }
                                    this.manager.listener.onEvent(entry.task, 111006, errorCode);
                                }
                            }
                        }
                        return;
                    // Connection lost for a key. Connected entries not yet retried return to
                    // 104001 and are marked retried, so the 8888888 timer reconnects them; expired
                    // ones are also counted and reported once as 111017. Unconnected entries get
                    // one immediate re-request, and a second loss removes them.
                    case 7006:
                        String lostKey = (String) msg.obj;
                        // sendReTryMsg records that some entry was handed to the timer; count
                        // holds how many of those had an expired connection.
                        int sendReTryMsg = 0;
                        count = 0;
                        // Unlike the other walks, i is advanced by the for header, so i-- after a
                        // removal revisits the slot the next entry moved into.
                        for (int i = 0; i < this.manager.entries.size(); i++) {
                            target = (TaskEntry) this.manager.entries.get(i);
                            if (lostKey.equals(target.task.key)) {
                                if (target.task.request.isConnected()) {
                                    // An entry already marked retried is left to the pending timer
                                    // and gets no event.
                                    if (!target.retried) {
                                        // When tryAcquire(true) refuses a connected entry, the
                                        // entry is removed with 111008 instead of being scheduled
                                        // for a reconnect.
                                        if (target.tryAcquire(true)) {
                                            AssistManager.logInfo(AssistTaskManager.TAG, new StringBuilder("time[").append(target.task.request.getConnectDurationText()).append("]").toString());
                                            target.status = 104001;
                                            // The speed limit is cleared before the entry waits
                                            // for its reconnect.
                                            target.task.request.setSpeedLimit(0);
                                            // Bit 0 makes the next 7004 for this entry, if it is
                                            // then connected, send stopAssist with code 5 before
                                            // reporting.
                                            target.flags |= 1;
                                            target.retried = true;
                                            // Both branches arm the timer; only expired
                                            // connections add to the 111017 count.
                                            if (target.task.request.isConnectExpired()) {
                                                count++;
                                                sendReTryMsg = 1;
                                            } else {
                                                sendReTryMsg = 1;
                                            }
                                        } else {
                                            target.status = 104009;
                                            if (this.manager.abortEntry(target)) {
                                                i--;
                                            }
                                            this.manager.listener.onEvent(target.task, 111008, errorCode);
                                        }
                                    }
                                } else if (target.tryAcquire(false)) {
                                    target.task.request.setSpeedLimit(0);
                                    // Result codes: 1 waits for a key at 104002; 0 is accepted at
                                    // once and goes through the device check; -1 and 4 remove the
                                    // entry; any other value, such as 2, leaves its status
                                    // unchanged.
                                    int status = this.manager.taskHelper.requestAssist(target.task);
                                    target.markTime();
                                    if (status == 1) {
                                        // The entry now waits at 104002 for a 7000 or 7001 with
                                        // its key.
                                        target.status = 104002;
                                    } else if (!(status == -1 || status == 4)) {
                                        if (status == 0) {
                                            target.status = 104003;
                                            if (this.manager.taskHelper.checkDevice(target.task) != 0) {
                                                target.status = 104009;
                                                if (this.manager.abortEntry(target)) {
                                                    i--;
                                                }
                                                this.manager.listener.onEvent(target.task, 111008, errorCode);
                                            } else {
                                                // Same path as 7000: 104003, the device check, then
                                                // 111000 if canProceed passes, and finally 104004.
                                                if (target.canProceed(true)) {
                                                    this.manager.listener.onEvent(target.task, 111000, errorCode);
                                                }
                                                target.status = 104004;
                                            }
                                        }
                                    } else {
                                        // A result of -1 or 4 from requestAssist removes the entry
                                        // with 111008.
                                        target.status = 104009;
                                        if (this.manager.abortEntry(target)) {
                                            i--;
                                        }
                                        this.manager.listener.onEvent(target.task, 111008, errorCode);
                                    }
                                } else {
                                    // When tryAcquire(false) refuses an unconnected entry, the
                                    // entry is removed with 111008.
                                    target.status = 104009;
                                    if (this.manager.abortEntry(target)) {
                                        i--;
                                    }
                                    this.manager.listener.onEvent(target.task, 111008, errorCode);
                                }
                            }
                        }
                        // hasMessages keeps at most one timer message queued.
                        if (!(hasMessages(8888888) || sendReTryMsg == 0)) {
                            // Reached only when some entry was handed to the timer in this pass
                            // and no timer message is queued. TAG is passed as obj so the tick
                            // survives the null-obj check at the top.
                            sendMessageDelayed(obtainMessage(8888888, AssistTaskManager.TAG), 5000);
                        }
                        if (count > 0) {
                            // A single summary event with no task; its third argument is the
                            // number of expired entries, not an error code.
                            this.manager.listener.onEvent(null, 111017, count);
                            return;
                        }
                        return;
                    case 7007:
                        // Here arg1 only gates the event; 111012 always carries 0, with the
                        // message's obj as its task.
                        if (msg.arg1 > 0) {
                            this.manager.listener.onEvent(msg.obj, 111012, 0);
                            return;
                        }
                        return;
                    case 8888888:
                        // Periodic reconnect of entries waiting for a retry
                        boolean idle = true;
                        for (int i = 0; i < this.manager.entries.size(); i++) {
                            // The index steps back after a removal, just as in 7006.
                            retryEntry = (TaskEntry) this.manager.entries.get(i);
                            // Only retried, connected entries are handled. shouldRetry limits them
                            // to one request per 5 s while starting and per 5 min otherwise.
                            if (retryEntry.retried && retryEntry.task.request.isConnected()) {
                                if (retryEntry.shouldRetry()) {
                                    AssistManager.logInfo(AssistTaskManager.TAG, new StringBuilder("ReConntime[").append(retryEntry.task.request.getConnectDurationText()).append("]").append("taskid[").append(retryEntry.task.request.taskId).append("]").toString());
                                    // error follows the same codes as in 7006: -1 or 4 removes the
                                    // entry, 0 runs the device check, 1 waits at 104002, and any
                                    // other value keeps the status.
                                    int error = this.manager.taskHelper.requestAssist(retryEntry.task);
                                    retryEntry.markTime();
                                    if (error == 4 || error == -1) {
                                        retryEntry.status = 104009;
                                        if (this.manager.abortEntry(retryEntry)) {
                                            i--;
                                        }
                                        this.manager.listener.onEvent(retryEntry.task, 111008, errorCode);
                                    } else if (error == 0) {
                                        retryEntry.status = 104003;
                                        if (this.manager.taskHelper.checkDevice(retryEntry.task) != 0) {
                                            retryEntry.status = 104009;
                                            if (this.manager.abortEntry(retryEntry)) {
                                                i--;
                                            }
                                            this.manager.listener.onEvent(retryEntry.task, 111008, errorCode);
                                        } else {
                                            if (retryEntry.canProceed(true)) {
                                                this.manager.listener.onEvent(retryEntry.task, 111000, errorCode);
                                            }
                                            retryEntry.status = 104004;
                                        }
                                    } else if (1 == error) {
                                        // 1 leaves the entry waiting at 104002 for a key result.
                                        retryEntry.status = 104002;
                                    }
                                    // Cleared after any attempt, so the entry leaves the timer set
                                    // whatever the result.
                                    retryEntry.retried = false;
                                } else {
                                    // An entry that is not due yet keeps the timer running.
                                    idle = false;
                                }
                            }
                        }
                        // Re-arms every 5 s only while some retried entry is still waiting.
                        if (!(idle || hasMessages(8888888))) {
                            sendMessageDelayed(obtainMessage(8888888, AssistTaskManager.TAG), 5000);
                            return;
                        }
                        return;
                    default:
                        // Any other what value is ignored.
                        return;
                }
            }
        }
    }
}
