/*
 * Tracks up to three assist requests, each wrapped in an AssistLinkTask inside a TaskEntry, and
 * drives them through TaskHelper. startAssist builds the task and adds the entry, then startEntry
 * turns TaskHelper.requestAssist's result into a status and a return code. Every lookup matches
 * entries by the request's taskId, so a second request with the same taskId is rejected. Stopping
 * goes through stopEntry to TaskHelper.stopAssist, while removeEntry and abortEntry drop the entry
 * and reset the request's state to 0. Several paths call the listener directly, so setListener
 * should run before tasks are started.
 */
package com.cyvolio.downloadprovider.assist.task;

import android.os.Build;

import com.cyvolio.downloadprovider.assist.AssistManager;
import com.cyvolio.downloadprovider.assist.AssistTask;
import com.cyvolio.downloadprovider.assist.link.TaskHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps at most 3 entries, one per taskId. TaskHelper reports results through LinkEventHandler, which
 * edits the same list.
 */
public class AssistTaskManager {
    /**
     * Also used as the log tag by TaskEntry's log lines.
     */
    static final String TAG = AssistTaskManager.class.getSimpleName();
    /**
     * Cached after the first getDeviceInfo call and kept across release.
     */
    private DeviceInfo deviceInfo = null;
    /**
     * The initial capacity of 3 matches the limit that startAssist enforces before adding.
     */
    ArrayList<TaskEntry> entries = new ArrayList(3);
    /**
     * Also used by abortAssist to post the delayed 777777 message for an entry.
     */
    private final LinkEventHandler handler;
    /**
     * Set by setListener and cleared by clearListener; startEntry and abortAssist call it without
     * checking for null.
     */
    EventListener listener = null;
    private AssistManager assistManager = null;
    TaskHelper taskHelper = null;

    public AssistTaskManager(AssistManager assistManager) {
        this.assistManager = assistManager;
        // The handler is created before taskHelper and handed to it right away, so TaskHelper's
        // reports reach it from the start.
        this.handler = new LinkEventHandler(this);
        this.taskHelper = new TaskHelper(this.assistManager);
        this.taskHelper.setHandler(this.handler);
    }

    /**
     * Returns the tracked task whose request has the same taskId, or null for a null or unknown
     * request.
     */
    public AssistLinkTask getTask(AssistTask request) {
        if (request != null) {
            TaskEntry entry = findEntry(request);
            if (entry != null) {
                return entry.task;
            }
        }
        return null;
    }

    /**
     * Only looks at whether any entry exists; the entries' statuses are not consulted.
     */
    public int queryStatus() {
        return this.entries.isEmpty() ? 102000 : 102001;
    }

    /**
     * Only removes an entry whose request reports connected; otherwise it returns null and leaves
     * the entry in place. The connect time is updated with false even when nothing is removed.
     */
    public AssistLinkTask removeTask(AssistTask request) {
        AssistLinkTask ret = null;
        if (request != null) {
            request.updateConnectTime(false);
            TaskEntry entry = findEntry(request);
            if (entry != null && entry.task.request.isConnected()) {
                // Clears bit 0 and sets bit 1 of flags before stopping with code 6; stopEntry
                // keeps the state for code 6, so removeEntry below is what resets the state and
                // speed limit.
                entry.flags &= -2;
                entry.flags |= 2;
                ret = entry.task;
                stopEntry(entry, 6);
                removeEntry(entry.task.request);
            }
        }
        AssistManager.logInfo(TAG, new StringBuilder("here to ").append(ret == null ? "false" : "true").toString());
        return ret;
    }

    /**
     * Returns 105001 for a null request, 105003 when three entries exist, 105002 for a duplicate
     * taskId, and otherwise the code from startEntry. The capacity check runs first, so a
     * duplicate sent while the list is full gets 105003.
     */
    public int startAssist(AssistTask request) {
        int ret = 105001;
        if (request != null) {
            if (this.entries.size() >= 3) {
                ret = 105003;
            } else {
                AssistLinkTask task = new AssistLinkTask();
                task.deviceInfo = getDeviceInfo();
                task.request = request;
                TaskEntry entry = new TaskEntry();
                entry.task = task;
                entry.status = 104001;
                if (findEntryByTask(entry.task) != null) {
                    ret = 105002;
                } else {
                    // Added before startEntry because abortEntry, reached on failure, finds the
                    // entry again by index to remove it.
                    this.entries.add(entry);
                    ret = startEntry(entry);
                }
            }
            AssistManager.logInfo(TAG, new StringBuilder("startAssist taskId").append(request.taskId).append(",ret=").append(ret).toString());
        }
        return ret;
    }

    /**
     * Call last; taskHelper and assistManager are null afterwards.
     */
    public void release() {
        this.taskHelper.release();
        this.taskHelper = null;
        this.assistManager = null;
    }

    public void setListener(EventListener listener) {
        this.listener = listener;
    }

    /**
     * Forwards only for a tracked taskId; unknown requests are ignored without a log line.
     */
    public void confirmAssist(AssistTask request, boolean used, String msg) {
        if (request != null) {
            TaskEntry entry = findEntry(request);
            if (entry != null) {
                this.taskHelper.confirmAssist(entry.task, used, msg);
                AssistManager.logInfo(TAG, new StringBuilder("confirmAssist taskId").append(request.taskId).append(",bUsed=").append(used).append(",msg=").append(msg).toString());
            }
        }
    }

    /**
     * Resets each request's connect time and state, empties the list, then has TaskHelper stop all
     * tasks with the code; unlike removeEntry, the speed limit is left as is. When the list is
     * already empty, stopAll is skipped and false is returned.
     */
    public boolean abortAll(int code) {
        boolean ret = false;
        if (!this.entries.isEmpty()) {
            for (int i = 0; i < this.entries.size(); i++) {
                TaskEntry entry = (TaskEntry) this.entries.get(i);
                entry.task.request.updateConnectTime(false);
                entry.task.request.setState(0);
            }
            this.entries.clear();
            this.taskHelper.stopAll(code);
            ret = true;
        }
        AssistManager.logInfo(TAG, new StringBuilder("abortAllAssit ret=").append(ret).toString());
        return ret;
    }

    /**
     * Codes 5 and 6 keep the entry in the list. They are skipped when the current speed exceeds
     * the rate from queryRemoteSpeed or the rate cannot be parsed; the listener then gets 111014 and
     * false is returned.
     */
    public boolean abortAssist(AssistTask request, int code) {
        boolean ret = true;
        if (request == null) {
            return false;
        }
        request.updateConnectTime(false);
        TaskEntry entry = findEntry(request);
        if (entry != null) {
            boolean interrupt = true;
            // Any code other than 5 or 6 stops and removes the entry immediately.
            if (!(code == 5 || code == 6)) {
                stopEntry(entry, code);
                removeEntry(request);
            } else {
                try {
                    // Example: remoteSpeed "200" with getSpeed() 300 gives 200 < 300, so interrupt
                    // becomes false and the entry keeps running.
                    String remoteSpeed = this.taskHelper.queryRemoteSpeed(entry.task);
                    if (remoteSpeed != null) {
                        // Not interrupted while the current speed exceeds the given rate
                        if (Double.parseDouble(remoteSpeed) < this.taskHelper.getSpeed()) {
                            interrupt = false;
                        }
                    }
                } catch (NumberFormatException e) {
                    interrupt = false;
                }
                if (interrupt) {
                    // If canProceed(false) fails, the entry is not stopped; only bit 0 of flags is
                    // set.
                    if (entry.canProceed(false)) {
                        entry.flags &= -2;
                        stopEntry(entry, code);
                        // Only code 5 posts message 777777 with the entry after 500 ms; with code
                        // 6 nothing further is scheduled.
                        if (code == 5) {
                            this.handler.sendMessageDelayed(this.handler.obtainMessage(777777, entry), 500);
                        }
                    } else {
                        entry.flags |= 1;
                    }
                } else {
                    this.listener.onEvent(entry.task, 111014, 0);
                    ret = false;
                }
            }
        } else {
            // An unknown taskId returns false, but the connect time was already updated above.
            ret = false;
        }
        AssistManager.logInfo(TAG, new StringBuilder("abortAssit taskId").append(request.taskId).append(",ret=").append(ret).toString());
        return ret;
    }

    /**
     * Always returns true; a null list is simply not forwarded.
     */
    public boolean submit(List items, String key) {
        if (items != null) {
            this.taskHelper.submit(items, key);
        }
        return true;
    }

    public boolean resumeTask(AssistTask request) {
        boolean ret = false;
        if (request != null) {
            TaskEntry entry = findEntry(request);
            // canProceed(false) is evaluated before the status test, so it logs its decision even
            // when the status is not 104008.
            if (!(entry == null || !entry.canProceed(false) || entry.status != 104008)) {
                this.taskHelper.resumeTask(entry.task);
                ret = true;
            }
            AssistManager.logInfo(TAG, new StringBuilder("taskId").append(request.taskId).append(",ret=").append(ret).toString());
        }
        return ret;
    }

    /**
     * Given null, it picks the first entry still at 104001. Anything not at 104001 is left alone
     * and 105001 is returned.
     */
    private int startEntry(TaskEntry entry) {
        int ret = 105001;
        if (entry == null) {
            if (!this.entries.isEmpty()) {
                for (int i = 0; i < this.entries.size(); i++) {
                    TaskEntry candidate = (TaskEntry) this.entries.get(i);
                    if (candidate.status == 104001) {
                        entry = candidate;
                        break;
                    }
                }
            }
        }
        if (entry != null && entry.status == 104001) {
            int error = this.taskHelper.requestAssist(entry.task);
            // Records the request time that shouldRetry measures its intervals from.
            entry.markTime();
            if (entry.task.request.isConnected()) {
                entry.flags |= 1;
            }
            // A result of 0 sends 111000, then moves to 104004 unless checkDevice fails; 1 moves
            // to 104002; -1 and 4 drop the entry, and 4 also sends 111016. Any other value keeps
            // status 104001 and returns 105001; for example, a result of 1 returns 105000 with
            // status 104002.
            if (error == 0) {
                this.listener.onEvent(entry.task, 111000, -1);
                // A nonzero checkDevice still drops the entry, even though 111000 was already
                // sent.
                if (this.taskHelper.checkDevice(entry.task) != 0) {
                    abortEntry(entry);
                    ret = 105004;
                } else {
                    entry.status = 104004;
                    ret = 105000;
                }
            } else if (error == 1) {
                entry.status = 104002;
                ret = 105000;
            } else if (error == -1) {
                abortEntry(entry);
                ret = 105004;
            } else if (error != 4) {
                ret = 105001;
            } else {
                this.listener.onEvent(entry.task, 111016, 0);
                abortEntry(entry);
                ret = 105005;
            }
            AssistManager.logInfo(TAG, new StringBuilder("startAssist taskId").append(entry.task.request.taskId).append("]status[").append(entry.status).append("]").toString());
        }
        return ret;
    }

    /**
     * Codes 5 and 6 keep the request's state; every other code resets it to 0. The entry itself
     * stays in the list.
     */
    void stopEntry(TaskEntry entry, int err) {
        if (entry != null) {
            if (!(err == 5 || err == 6)) {
                entry.task.request.setState(0);
            }
            this.taskHelper.stopAssist(entry.task, err);
            AssistManager.logInfo(TAG, new StringBuilder("assistStop taskId=").append(entry.task.request.taskId).toString());
        }
    }

    public void clearListener() {
        this.listener = null;
    }

    /**
     * Gives -1 for a null task, otherwise the position of the first entry with the same taskId.
     */
    private int indexOfTask(AssistLinkTask task) {
        return task != null ? indexOfAssistId(task.request) : -1;
    }

    private int indexOfAssistId(AssistTask request) {
        if (!(request == null || this.entries.isEmpty())) {
            for (int i = 0; i < this.entries.size(); i++) {
                TaskEntry entry = (TaskEntry) this.entries.get(i);
                if (entry != null && entry.task.request.taskId == request.taskId) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Uses the same taskId scan as indexOfAssistId but returns the entry itself, or null.
     */
    final TaskEntry findEntry(AssistTask request) {
        if (!(request == null || this.entries.isEmpty())) {
            for (int i = 0; i < this.entries.size(); i++) {
                TaskEntry entry = (TaskEntry) this.entries.get(i);
                if (entry != null && entry.task.request.taskId == request.taskId) {
                    return entry;
                }
            }
        }
        return null;
    }

    private TaskEntry findEntryByTask(AssistLinkTask task) {
        if (task != null) {
            return findEntry(task.request);
        }
        return null;
    }

    /**
     * Besides dropping the entry, resets the request's speed limit and state to 0. A request that
     * is not in the list is left untouched.
     */
    final void removeEntry(AssistTask request) {
        if (request != null) {
            int index = indexOfAssistId(request);
            if (index != -1) {
                request.setSpeedLimit(0);
                request.setState(0);
                this.entries.remove(index);
            }
        }
    }

    /**
     * Resets only the request's state, not its speed limit. Returns whether the entry was found
     * and logs in either case.
     */
    boolean abortEntry(TaskEntry entry) {
        boolean ret = false;
        if (entry != null) {
            int index = indexOfTask(entry.task);
            if (index != -1) {
                entry.task.request.setState(0);
                this.entries.remove(index);
                ret = true;
            }
            AssistManager.logInfo(TAG, new StringBuilder("accidentAbort").append(" taskId=").append(entry.task.request.taskId).append(",status=").append(entry.status).toString());
        }
        return ret;
    }

    /**
     * Created on first use and shared by all tasks; needs assistManager to be non-null.
     */
    private DeviceInfo getDeviceInfo() {
        if (this.deviceInfo == null) {
            this.deviceInfo = new DeviceInfo();
            // The peer id is read only once, so later changes to it do not reach the cached value.
            this.deviceInfo.deviceId = this.assistManager.getPeerId();
            this.deviceInfo.brand = Build.BRAND;
            this.deviceInfo.model = Build.MODEL;
            this.deviceInfo.product = Build.PRODUCT;
        }
        return this.deviceInfo;
    }
}
