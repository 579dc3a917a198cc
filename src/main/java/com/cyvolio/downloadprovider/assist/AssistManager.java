/*
 * Coordinates assisted downloads between the download engine, a task controller
 * (AssistTaskManager) and device discovery (DeviceManager), and reports outcomes to an optional UI
 * handler. The constructor must run on the main thread: init checks the looper, creates the
 * AssistHandler, the pending list and both controllers, and starts discovery. A peer add goes
 * through addPeerWithRetry, which on failure keeps the task in pendingTasks and schedules message
 * 101012 every 5 seconds until it succeeds or passes 30 retries. Controller events arrive in
 * onEvent, which forwards them to the UI handler under other codes and removes finished tasks from
 * pendingTasks, cancelling their queued retries as well. finalize releases everything once, and
 * only if init ran.
 */
package com.cyvolio.downloadprovider.assist;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.cyvolio.downloadprovider.app.BrothersApplication;
import com.cyvolio.downloadprovider.assist.device.DeviceInfo;
import com.cyvolio.downloadprovider.assist.device.DeviceListener;
import com.cyvolio.downloadprovider.assist.device.DeviceManager;
import com.cyvolio.downloadprovider.assist.link.AssistTaskInfo;
import com.cyvolio.downloadprovider.assist.task.EventListener;
import com.cyvolio.downloadprovider.assist.task.AssistTaskManager;
import com.cyvolio.downloadprovider.assist.task.AssistLinkTask;
import com.cyvolio.downloadprovider.service.DownloadEngine;
import com.cyvolio.downloadprovider.service.DownloadServiceHelper;
import com.cyvolio.downloadprovider.util.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AssistManager implements DeviceListener, EventListener {
    private static final String TAG = AssistManager.class.getSimpleName();
    public AssistShowReporter reporter;
    public ChannelManager records;
    /**
     * Set by init and cleared by finalize, and both check it, so setup and teardown do not run
     * twice in a row.
     */
    private boolean initialized = false;
    /**
     * Receives the UI message codes posted below. While it is null, events are still processed but
     * nothing is posted.
     */
    private Handler uiHandler = null;
    Context appContext = null;
    private DownloadEngine engine = null;
    /**
     * Built in init after checkMainThread has passed, so it binds to the main looper, and retries
     * run on that thread.
     */
    private AssistHandler handler = null;
    private int netType = -1;
    /**
     * Holds AssistLinkTask entries keyed in practice by request.taskId; at most one entry per id is
     * added.
     */
    private ArrayList pendingTasks = null;
    private DeviceManager assistController = null;
    /**
     * Registered with this object as its listener in init, so its events reach onEvent.
     */
    private AssistTaskManager peerController = null;

    public static void handleException(Exception exception) {

    }

    public static void logInfo(String tag, String message) {
        // A null message is replaced so that the log call always gets text.
        if(message == null) {
            message = "Log msg is null!";
        }

        LogUtil.log(tag, message);
    }

    public static boolean isAvailable(String value) {
        return LogUtil.isAvailable(BrothersApplication.instance, value);
    }

    public AssistManager(DownloadEngine engine) {
        super();
        this.records = new ChannelManager();
        this.reporter = new AssistShowReporter();
        this.engine = engine;
        // init runs here, so constructing this object off the main thread throws from
        // checkMainThread.
        this.init();
    }

    /**
     * Adds the task unless a task with the same request.taskId is already pending, and returns
     * true in every case.
     */
    private boolean addPendingTask(AssistLinkTask taskInfo) {
        ArrayList pendingTasks = this.pendingTasks;
        synchronized(pendingTasks) {
            if(this.pendingTasks == null) {
                this.pendingTasks = new ArrayList();
                this.pendingTasks.add(taskInfo);
            }
            else if(this.pendingTasks.isEmpty()) {
                this.pendingTasks.add(taskInfo);
            }
            else if(!this.containsTask(taskInfo)) {
                this.pendingTasks.add(taskInfo);
            }
        }

        return true;
    }

    /**
     * Registers the task's peer resource with the engine and, on failure, reschedules itself
     * through the AssistHandler. retryCount is the number of failed attempts so far: callers pass
     * 0, and the handler passes the stored count back from arg1.
     */
    void addPeerWithRetry(Object taskObject, int retryCount) {
        if(taskObject != null) {
            AssistLinkTask taskInfo = (AssistLinkTask)taskObject;
            int taskId = taskInfo.request.taskId;
            String key = taskInfo.key;
            String url = taskInfo.url;
            int mode = taskInfo.mode;
            int level = taskInfo.level;
            int result;
            // For a connected request the cid, gcid and file size from the task details are passed
            // too; otherwise only the key, url, mode and level are sent.
            if(taskInfo.request.isConnected()) {
                String cid = taskInfo.request.taskDetailInfo.mCid;
                String gcid = taskInfo.request.taskDetailInfo.mGcid;
                long fileSize = taskInfo.request.taskDetailInfo.mFileSize;
                result = this.engine.addAssistPeerResourcePcOnly(taskId, key, url, mode, level, cid, gcid, fileSize);
                logInfo(TAG, "addAssistPeerResourcePcOnly ret[" + result + "]");
            }
            else {
                result = this.engine.addAssistPeerResource(taskId, key, url, mode, level);
                logInfo(TAG, "addAssistPeerResource ret[" + result + "]");
            }

            // Results 0 and 7173 both count as success: the controller confirms, the UI gets
            // 101017, and the pending entry and its queued retries are removed.
            if(result == 0 || result == 7173) {
                this.peerController.confirmAssist(taskInfo.request, true, null);
                if(this.uiHandler != null) {
                    this.uiHandler.obtainMessage(101017, taskInfo.request).sendToTarget();
                }

                this.removePendingTask(taskInfo);
            }
            else {
                ++retryCount;
                // Example: failures at counts 0 through 30 make 31 attempts about 5 seconds apart.
                // The failure at count 30 raises the count to 31, so the assist is exited with
                // reason 3 and 101018 is posted.
                if(retryCount > 30) {
                    this.exitAssist(taskInfo.request, 3);
                    if(this.uiHandler != null) {
                        this.uiHandler.obtainMessage(101018, taskInfo.request).sendToTarget();
                    }

                    this.removePendingTask(taskInfo);
                }
                else {
                    // retry later while the task stays pending
                    this.addPendingTask(taskInfo);
                    // The same task object goes into obj so that removePendingTask and exitAssist
                    // can remove exactly this message by identity, and arg1 carries the raised
                    // count.
                    Message message = this.handler.obtainMessage(101012, retryCount, 0, taskObject);
                    this.handler.sendMessageDelayed(message, 5000);
                }
            }

            this.recordStatus("add peer taskid[" + taskInfo.request.taskId + "]", false, 0);
        }
    }

    /**
     * Empties the pending list and removes every queued 101012 retry, whatever task it belongs to.
     */
    private boolean clearPendingTasks() {
        synchronized(pendingTasks) {
            if (this.pendingTasks != null) {
                this.handler.removeMessages(101012);
                this.pendingTasks.clear();
            }
        }

        return true;
    }

    /**
     * A linear scan under the pending list's lock that matches request.taskId only, not object
     * identity.
     */
    boolean containsTask(AssistLinkTask task) {
        boolean found = false;
        synchronized(pendingTasks) {
            List tasks = this.pendingTasks;
            int count = tasks.size();
            int index = 0;
            while(true) {

                if(index < count) {
                    if (((AssistLinkTask)tasks.get(index)).request.taskId != task.request.taskId) {
                        ++index;
                        continue;
                    }
                } else {
                    break;
                }

                found = true;
                break;
            }
        }

        return found;
    }

    // drops the peers whose task is already known to the engine, then hands the rest on
    private void filterExistingPeers(Object peerList) {
        // If an element has the wrong type, the cast throws ClassCastException, which is caught
        // and ends the method without submitting anything.
        try {
            List peers = (List)peerList;
            int peerCount = peers.size();
            // The peer id is read from the first entry only, so all entries are treated as sharing
            // it, and the list needs at least one entry.
            String peerId = ((AssistTaskInfo) peers.get(0)).peerId;
            logInfo(TAG, "here peerid[" + peerId + "]");

            List candidates = this.engine.getAssistCandidates(peerId);
            if (candidates != null && !candidates.isEmpty()) {
                int candidateCount = candidates.size();
                for (int i = 0; i < peerCount; i++) {
                    AssistTaskInfo peer = (AssistTaskInfo) peers.get(i);

                    for (int j = 0; j < candidateCount; j++) {
                        AssistTask candidate = (AssistTask) candidates.get(j);
                        if (candidate != null && peer != null && candidate.taskId == peer.taskId) {
                            boolean matched;
                            if (candidate.hasTaskInfoId()) {
                                matched = candidate.taskDetailInfo.mFileIndex == peer.fileIndex
                                        && peer.infoId != null && peer.infoId.equals(candidate.taskDetailInfo.mInfoId);
                            } else {
                                matched = peer.infoId != null && peer.infoId.equals(candidate.url);
                                if (!matched && this.isThunderUrl(peer.infoId)) {
                                    matched = this.decodeBase64Url(peer.infoId).equals(candidate.url);
                                }
                            }

                            if (matched) {
                                // Removing shifts the next peer into index i, so i and the count
                                // step back to recheck that slot, and break leaves the candidate
                                // loop after the first match.
                                peers.remove(i);
                                --peerCount;
                                --i;
                                break;
                            }
                        }
                    }
                }
            }

            // The controller receives the peers that matched no candidate, or the whole list when
            // the engine returned no candidates.
            this.peerController.submit(peers, peerId);
        } catch (ClassCastException e) {
        }
    }

    /**
     * Removes and returns the first pending task with this id, or returns null. Unlike
     * removePendingTask, it leaves the task's queued retries for the caller to cancel.
     */
    private AssistLinkTask takePendingTask(int taskId) {
        AssistLinkTask taskInfo;
        synchronized(pendingTasks) {
            if(this.pendingTasks != null && !this.pendingTasks.isEmpty()) {
                List tasks = this.pendingTasks;
                int count = tasks.size();
                for(int i = 0; i < count; i++) {
                    taskInfo = (AssistLinkTask)tasks.get(i);
                    if(taskInfo.request.taskId == taskId) {
                        tasks.remove(i);
                        return taskInfo;
                    }
                }
            }

            taskInfo = null;
        }

        return taskInfo;
    }

    private void init() {
        if(!this.initialized) {
            // This check must come first, because the AssistHandler built next binds to the
            // current thread's looper.
            this.checkMainThread();
            this.appContext = BrothersApplication.instance.getApplicationContext();
            this.handler = new AssistHandler(this);
            this.pendingTasks = new ArrayList(3);
            this.peerController = new AssistTaskManager(this);
            this.peerController.setListener(this);
            this.assistController = DeviceManager.getInstance();
            this.assistController.setListener(this);
            this.assistController.start();
            this.initialized = true;
        }
    }

    private boolean isThunderUrl(String url) {
        return url == null || !url.toLowerCase(Locale.getDefault()).startsWith("thunder://") ? false : true;
    }

    /**
     * Removes the first pending task with the same request.taskId, together with the 101012
     * messages whose obj is that stored object, and returns true in every case.
     */
    private boolean removePendingTask(AssistLinkTask task) {
        synchronized (pendingTasks) {
            if (this.pendingTasks != null && !this.pendingTasks.isEmpty()) {
                List tasks = this.pendingTasks;
                int count = tasks.size();

                for (int i = 0; i < count; i++) {
                    AssistLinkTask pending = (AssistLinkTask) tasks.get(i);
                    if (pending.request.taskId == task.request.taskId) {
                        this.handler.removeMessages(101012, pending);
                        tasks.remove(i);
                        break;
                    }
                }
            }
        }

        return true;
    }

    private String decodeBase64Url(String url) {
        if(url != null) {
            // One trailing slash is cut before decoding, so the input "abc/" sends "abc" to the
            // engine. A null input or a null decode result returns the argument unchanged.
            String trimmed = url.endsWith("/") ? url.subSequence(0, url.length() - 1)
                    .toString() : url;
            String decoded = this.engine.decodeBase64(trimmed);
            if(decoded != null) {
                return decoded;
            }
        }

        return url;
    }

    private void checkMainThread() {
        if(Looper.myLooper() != Looper.getMainLooper()) {
            throw new RuntimeException("the function should be used only from the application\'s main thread");
        }
    }

    public void addRecord(ChannelInfo channel) {
        this.records.saveLastChannel(channel);
    }

    public List findAssistRecords(ChannelInfo channel) {
        return this.records.findChannels(channel);
    }

    /**
     * The phone's peer id, sent to the PC in every link packet.
     */
    public String getPeerId() {
        return this.engine.getPeerId();
    }

    public String getAssistInfo() {
        return this.engine.getAssistInfo();
    }

    /**
     * Fills defaults into the task's details in place (a file index of -1 becomes 0; a null cid,
     * gcid or info id becomes empty), starts the task on the controller and maps the controller
     * status to a result code. Example: status 105002 gives 101006, while a null task or any
     * status not listed gives 101004.
     */
    public int requestAssist(AssistTask task) {
        int result;
        int defaultResult = 101004;
        if(task == null) {
            result = defaultResult;
        }
        else {
            if(task.taskDetailInfo.mFileIndex == -1) {
                task.taskDetailInfo.mFileIndex = 0;
            }

            if(task.taskDetailInfo.mCid == null) {
                task.taskDetailInfo.mCid = "";
            }

            if(task.taskDetailInfo.mGcid == null) {
                task.taskDetailInfo.mGcid = "";
            }

            if(task.taskDetailInfo.mInfoId == null) {
                task.taskDetailInfo.mInfoId = "";
            }

            int status = this.peerController.startAssist(task);
            switch(status) {
                case 105000: {
                    result = 101007;
                    break;
                }
                case 105001: {
                    result = defaultResult;
                    break;
                }
                case 105002: {
                    result = 101006;
                    break;
                }
                case 105003: {
                    result = 101005;
                    break;
                }
                case 105005: {
                    result = 101010;
                    break;
                }
                default: {
                    result = defaultResult;
                    break;
                }
            }
        }

        String taskIdText = task == null ? "null" : String.valueOf(task.taskId);
        this.recordStatus("new request assist [" + result + "]", false, 0);
        logInfo(TAG, "here ret " + result + "]taskid[" + taskIdText + "]");
        return result;
    }

    /**
     * Resumes the task only while the controller reports status 102001. A null task or any other
     * status returns true without doing anything.
     */
    public boolean resetOffset(AssistTask task) {
        LogUtil.log("AssistState", "resetAssistOffset: " + (task == null ? "null" : String.valueOf(task.taskId)));
        boolean result = true;
        logInfo(TAG, "here to reset offset[" + (task == null ? "null" : String.valueOf(task.assistOffset)) + "]");
        if(task != null) {
            if(this.peerController.queryStatus() == 102001) {
                result = this.peerController.resumeTask(task);
            }
        }

        return result;
    }

    public void setHandler(Handler uiHandler) {
        this.uiHandler = uiHandler;
    }

    /**
     * Stores the type and logs it; the switch has only a default branch, so every value takes the
     * same path.
     */
    public void setNetType(int netType) {
        this.netType = netType;
        switch(netType) {
            default: {
                logInfo(TAG, "here nettype " + netType + "]");
            }
        }
    }

    /**
     * Tears down only if init ran: clears and releases the task controller, stops device discovery
     * and drops the handler and engine.
     */
    @Override
    public void finalize() {
        if (initialized) {
            this.peerController.clearListener();
            this.peerController.release();
            this.assistController.stop();
            this.handler = null;
            this.engine = null;
            this.initialized = false;
        }
    }

    /**
     * Returns false when the controller holds no AssistLinkTask for the task. Otherwise starts the peer
     * add with a retry count of 0.
     */
    public boolean startAssist(AssistTask task) {
        boolean started = false;
        AssistLinkTask taskInfo = this.peerController.getTask(task);
        if(taskInfo != null) {
            // The same index default as in requestAssist, applied here to the request held by the
            // controller's task.
            if(taskInfo.request.taskDetailInfo.mFileIndex == -1) {
                taskInfo.request.taskDetailInfo.mFileIndex = 0;
            }

            this.addPeerWithRetry(taskInfo, 0);
            started = true;
        }

        return started;
    }

    /**
     * Removes the task from the controller and, if the controller knew it, removes it from the
     * pending list together with its queued retries.
     */
    public void cancelAssist(AssistTask task) {
        AssistLinkTask taskInfo = this.peerController.removeTask(task);
        if(taskInfo != null) {
            this.removePendingTask(taskInfo);
        }

        logInfo(TAG, "here to ");
    }

    /**
     * Acts only while the controller reports 102001 and otherwise returns true. After the
     * controller aborts every assist, all pending tasks and all queued 101012 retries are cleared.
     */
    public boolean stopAssist(int reason) {
        boolean result = true;
        logInfo(TAG, "here to");
        if(this.peerController.queryStatus() == 102001) {
            result = this.peerController.abortAll(reason);
            this.clearPendingTasks();
            this.handler.removeMessages(101012);
        }

        return result;
    }

    /**
     * Returns false for a null task or when the controller status is not 102001. Otherwise it
     * returns abortAssist's result and, only on success, takes the pending entry and cancels its
     * queued retries.
     */
    public boolean exitAssist(AssistTask task, int reason) {
        LogUtil.log("AssistState", "exitAssist: " + (task == null ? "null" : String.valueOf(task.taskId)) +
                ";reason:" + reason + ";");

        boolean result = false;
        if(task != null) {
            logInfo(TAG, "here to");
            if(this.peerController.queryStatus() == 102001) {
                result = this.peerController.abortAssist(task, reason);
                if(result) {
                    AssistLinkTask taskInfo = this.takePendingTask(task.taskId);
                    if(taskInfo != null) {
                        this.handler.removeMessages(101012, taskInfo);
                    }
                }
            }
        }
        else {
            return false;
        }

        return result;
    }

    void recordStatus(String status, boolean isError, int level) {
    }

    public List getAssistRecords() {
        return this.records.getCombinedChannels();
    }

    /**
     * Copies the host, name and peer id into a new ChannelInfo and posts it as 101026 with the
     * device status in arg1. A null device or a null UI handler drops the update.
     */
    @Override
    public void onDeviceUpdated(DeviceInfo device) {
        if(this.uiHandler != null && device != null) {
            logInfo(TAG, "here to");
            ChannelInfo channel = new ChannelInfo();
            channel.ip = device.host;
            channel.name = device.name;
            channel.peerId = device.peerId;
            int status = device.status;
            this.uiHandler.obtainMessage(101026, status, 0, channel).sendToTarget();
        }
    }

    /**
     * Maps controller event codes to UI message codes, passing the task's request as obj. Codes
     * 111001, 111003, 111006, 111008, 111011, 111014 and 111016 also remove the task from
     * pendingTasks. data is an AssistLinkTask except for 111012 (a peer list) and 111015 (an
     * AssistTask), and 111017 does not read it.
     */
    @Override
    public void onEvent(Object data, int code, int extra) {
        switch(code) {
            case 111000:
                if(this.uiHandler != null) {
                    this.uiHandler.obtainMessage(101012, ((AssistLinkTask) data).request)
                            .sendToTarget();
                }

                logInfo(TAG, "here" + " rtnCode " + code + "]id[" + ((AssistLinkTask)data).request.taskId + "]");
                break;
            case 111001:
                if(this.uiHandler != null) {
                    // An extra of 10 selects 101013, the same code that 111011 posts, and any
                    // other value gives 101014.
                    if(extra == 10) {
                        this.uiHandler.obtainMessage(101013, ((AssistLinkTask) data).request).sendToTarget();
                    }
                    else {
                        this.uiHandler.obtainMessage(101014, ((AssistLinkTask)data).request).sendToTarget();
                    }
                }

                this.removePendingTask(((AssistLinkTask) data));
                logInfo(TAG, "here" + " rtnCode " + code + "]id[" + ((AssistLinkTask)data).request.taskId + "]");
                break;
            case 111002:
                if(this.uiHandler != null) {
                    this.uiHandler.obtainMessage(101016, ((AssistLinkTask)data).request).sendToTarget();
                }

                logInfo(TAG, "here" + " rtnCode " + code + "]id[" + ((AssistLinkTask)data).request.taskId + "]");
                break;
            case 111003:
                if(this.uiHandler != null) {
                    if(extra == 10) {
                        this.uiHandler.obtainMessage(101013, ((AssistLinkTask)data).request).sendToTarget();
                    }
                    else {
                        this.uiHandler.obtainMessage(101019, ((AssistLinkTask)data).request).sendToTarget();
                    }
                }

                this.removePendingTask(((AssistLinkTask) data));
                logInfo(TAG, "here" + " rtnCode " + code + "]id[" + ((AssistLinkTask)data).request.taskId + "]");
                break;
            case 111004:
            case 111005:
                logInfo(TAG, "here" + " rtnCode " + code + "]id[" + ((AssistLinkTask)data).request.taskId + "]");
                break;
            case 111006:
                if(this.uiHandler != null) {
                    this.uiHandler.obtainMessage(101020, ((AssistLinkTask)data).request).sendToTarget();
                }

                this.removePendingTask(((AssistLinkTask) data));
                logInfo(TAG, "here" + " rtnCode " + code + "]id[" + ((AssistLinkTask)data).request.taskId + "]");
                break;
            case 111007:
                // Starts the peer add with a fresh retry count of 0, the same as startAssist does.
                this.addPeerWithRetry(data, 0);
                logInfo(TAG, "here" + " rtnCode " + code + "]id[" + ((AssistLinkTask)data).request.taskId + "]");
                break;
            case 111008:
                if(this.uiHandler != null) {
                    this.uiHandler.obtainMessage(101015, ((AssistLinkTask)data).request).sendToTarget();
                }

                this.removePendingTask(((AssistLinkTask) data));
                logInfo(TAG, "here" + " rtnCode " + code + "]id[" + ((AssistLinkTask)data).request.taskId + "]");
                break;
            case 111009:
                logInfo(TAG, "here" + " rtnCode " + code + "]id[" + ((AssistLinkTask)data).request.taskId + "]");
                break;
            case 111011:
                if(this.uiHandler != null) {
                    this.uiHandler.obtainMessage(101013, ((AssistLinkTask)data).request).sendToTarget();
                }

                this.removePendingTask(((AssistLinkTask) data));
                logInfo(TAG, "here" + " rtnCode " + code + "]id[" + ((AssistLinkTask)data).request.taskId + "]");
                break;
            case 111012:
                this.filterExistingPeers(data);
                break;
            case 111013:
                if(this.uiHandler != null) {
                    this.uiHandler.obtainMessage(101022, ((AssistLinkTask)data).request).sendToTarget();
                }
                break;
            case 111014:
                this.recordStatus("taskid[" + ((AssistLinkTask)data).request.taskId + "]enstrut fails", true, 1);
                this.removePendingTask(((AssistLinkTask) data));
                break;
            case 111015:
                if(this.uiHandler != null) {
                    this.uiHandler.obtainMessage(101023, ((AssistTask) data)).sendToTarget();
                }
                break;
            case 111016:
                if(this.uiHandler != null) {
                    this.uiHandler.obtainMessage(101024, ((AssistLinkTask)data).request).sendToTarget();
                }
                this.removePendingTask(((AssistLinkTask) data));
                logInfo(TAG, "here" + " rtnCode " + code + "]id[" + ((AssistLinkTask)data).request.taskId + "]");

                break;
            case 111017:
                if(extra > 0) {
                    // Only positive extra values are passed on to the download service helper.
                    DownloadServiceHelper.getInstance(this.appContext).notifyAssistCode(extra);
                }

                break;
            default: {
                break;
            }
        }
    }
}
