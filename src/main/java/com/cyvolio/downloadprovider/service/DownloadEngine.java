/*
 * Wraps a native download engine loaded through JNI. It keeps a Java list of TaskInfo objects that
 * mirrors the engine's tasks, and adds PC-assist, paid high-speed-channel, persistence and
 * reporting logic around them. Public request methods such as addUrlTask, pauseList, destroyList
 * and resumeTaskById only post numbered messages or runnables to engineHandler. Methods such as
 * createDownloadTask, pauseTasks and destroyTasks call the native functions and post their
 * outcomes to taskEventHandler. Native callbacks such as onTaskStateChangedNotify, addTaskItem,
 * addUrlToList and the login notifications update the shared taskList and runningTasks and fan the
 * changes out to registered handlers. startEngine runs init before any native call that needs the
 * engine.
 */
package com.cyvolio.downloadprovider.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.cyvolio.common.util.net.NetworkChecker;
import com.cyvolio.downloadprovider.R;
import com.cyvolio.downloadprovider.assist.AssistDataAccess;
import com.cyvolio.downloadprovider.assist.AssistManager;
import com.cyvolio.downloadprovider.assist.AssistShowReporter;
import com.cyvolio.downloadprovider.assist.AssistTask;
import com.cyvolio.downloadprovider.assist.ChannelInfo;
import com.cyvolio.downloadprovider.assist.TaskDetailInfo;
import com.cyvolio.downloadprovider.config.EngineConfig;
import com.cyvolio.downloadprovider.externdownload.DownloadInfo;
import com.cyvolio.downloadprovider.externdownload.ExternDownloadBackup;
import com.cyvolio.downloadprovider.login.LoginHelper;
import com.cyvolio.downloadprovider.model.SettingStateController;
import com.cyvolio.downloadprovider.model.TaskAdditionDao;
import com.cyvolio.downloadprovider.model.TaskAdditionInfo;
import com.cyvolio.downloadprovider.model.TaskObserverManager;
import com.cyvolio.downloadprovider.model.protocol.AppIconHelper;
import com.cyvolio.downloadprovider.model.protocol.ProtocolManager;
import com.cyvolio.downloadprovider.model.protocol.TaskIconCache;
import com.cyvolio.downloadprovider.storage.StoragePaths;
import com.cyvolio.downloadprovider.url.DownData;
import com.cyvolio.downloadprovider.util.FileCategory;
import com.cyvolio.downloadprovider.util.LogUtil;
import com.cyvolio.downloadprovider.util.ToastType;
import com.cyvolio.downloadprovider.util.ToastUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DownloadEngine {
    /**
     * Static cache of the engine's peer id, shared by every instance. getPeerId asks the engine
     * again whenever it is null, empty or still begins with defaultPeerId.
     */
    private static String gPeerId;
    private Handler taskCompletedHandler;
    /**
     * Non-null exactly while a ProgressTickTask is posted on engineHandler. scheduleProgressTick
     * and cancelProgressTick use it to keep at most one tick in flight.
     */
    Runnable progressTickRunnable;
    private String defaultPeerId;
    private AppIconHelper appIconHelper;
    Context context;
    private String downloadPath;
    private String filePath;
    Handler taskEventHandler;
    Handler iconHandler;
    Handler assistStateHandler;
    EngineListener listener;
    AssistManager assistManager;
    private int networkType;
    /**
     * Exists only during startEngine. addTaskItem appends to it while loadAllTasks runs, and the
     * field is set back to null right after the list is handed to taskEventHandler.
     */
    List loadedTasks;
    /**
     * Every task the Java side knows, newest first, because both handleTaskMessage and addTaskItem
     * insert at index 0. findTaskIndex searches this list, so a task is unknown to the state
     * callbacks until it has been inserted here.
     */
    List taskList;
    public TaskInfo mDownloadTaskInfo;
    private String mFileName;
    /**
     * Read right after each native create call as the id of the task just created. It is only
     * valid until the next create call.
     */
    private int mTaskId = 0;
    /**
     * Its fields are read right after gettaskinfo or gettaskrunningstatus returns 0, so it works
     * as the result holder of those calls and is overwritten by each one. Copy values out before
     * the next such call.
     */
    public TaskInfo mTaskInfo = new TaskInfo();
    /**
     * Tasks currently in state 1. onTaskStateChanged adds and removes them, and deletion removes
     * them. Several methods guard it with synchronized blocks on this list.
     */
    List runningTasks;
    /**
     * Handlers that receive message 10001 with a task list on every update, and 10000 from
     * notifyTaskListUpdate.
     */
    private List taskHandlers;
    /**
     * Handlers that receive 108 on every state change and a copy of every reply that passes
     * through handleTaskMessage.
     */
    private List stateListeners;
    boolean runningFlag;
    Handler uiHandler;
    /**
     * Time of the last 10001 message sent to uiHandler, used by sendUiMessage for throttling.
     */
    private long lastUiUpdate;
    EngineThread engineThread;
    Handler engineHandler;
    /**
     * One-shot ready notification. startEngine stores the handler and what, and
     * onNetworkChangedNotify sends it once and clears the handler.
     */
    private Handler engineReadyHandler;
    private int engineReadyWhat;
    /**
     * Set true only in onNetworkChangedNotify and false in stopEngine. getRunningTasks returns
     * null and onNetworkTypeChanged skips resuming while it is false.
     */
    boolean isRunning;
    private Handler gotUrlHandler;
    /**
     * Buffer of DownData entries filled by addUrlToList and emptied by getUrlOver after each
     * batch.
     */
    private List urlList;

    static {
        // The three libraries are loaded before initIDs, because initIDs is itself a native method
        // and cannot run until its library is loaded.
        System.loadLibrary("xldpcommon");
        System.loadLibrary("xldpengine");
        System.loadLibrary("xldpbrothers");
        initIDs();
    }

    /**
     * Builds the lists, handlers and assist manager, starts the engine thread and creates the icon
     * helper. It does not start the native engine; startEngine does that.
     */
    DownloadEngine(KankanService kankanService) {
        mDownloadTaskInfo = new TaskInfo();
        // Starts at -1 so that the first onNetworkTypeChanged with 0 or 1 counts as a change. A
        // first call with -1 matches and does nothing.
        networkType = -1;
        lastUiUpdate = 0L;
        this.isRunning = false;
        this.defaultPeerId = "0000000000";
        context = kankanService;
        // The DAO singletons are first obtained here with the service context. onTaskStateChanged
        // later calls TaskAdditionDao.getInstance with null.
        TaskAdditionDao.getInstance(context);
        AssistDataAccess.getInstance(context);
        this.taskList = new ArrayList();
        this.runningTasks = new ArrayList();
        this.assistManager = new AssistManager(this);
        this.taskHandlers = new ArrayList();
        this.stateListeners = new ArrayList();
        // downloadPath holds the engine's own data, including the bootstrap files and the path
        // given to init. filePath is where downloads are written, and setFilePath also creates
        // that directory.
        this.downloadPath = StoragePaths.getThunderDataPath(kankanService);
        setFilePath(StoragePaths.getTdDownloadPath());
        // The handlers are created before assistManager.setHandler so the assist manager receives
        // a non-null assistStateHandler.
        initTaskEventHandler();
        initAssistStateHandler();
        initIconHandler();
        this.assistManager.setHandler(this.assistStateHandler);
        this.engineThread = new EngineThread(this);
        this.engineThread.start();
        // iconHandler must already exist here because it is passed to AppIconHelper.
        this.appIconHelper = new AppIconHelper(kankanService, kankanService, StoragePaths.getApkIconCachePath(), this.iconHandler);
    }

    private void initIconHandler() {
        this.iconHandler = new IconResultHandler(this);
    }

    private void initAssistStateHandler() {
        this.assistStateHandler = new AssistStateHandler(this);
    }

    /**
     * Applies one engine state change to the matching TaskInfo. It keeps runningTasks in step,
     * does the per-state bookkeeping (timing, persistence, assist exit, reports), then calls
     * notifyTaskFinished. It returns -1 for an id not in taskList and 0 otherwise, including for
     * unknown state values.
     */
    final int onTaskStateChanged(int i, int taskState, long failedCode, boolean tryLater) {
        LogUtil.log("DownloadEngine", "/****************taskStateChangedNotify********************");
        LogUtil.log("DownloadEngine", "<TaskId, TaskState, ErrCode>--><" + i + ", " + taskState + ", " + failedCode + ">");
        int index = findTaskIndex(i);
        // An unknown id is possible when a task was created but its message 100 has not been
        // handled yet. With tryLater the change is posted again through the engine thread, so it
        // reaches taskEventHandler after the create reply; without it the change is dropped.
        if (-1 == index) {
            if (tryLater) {
                engineHandler.post(new TaskStateNotifier(this, i, taskState, failedCode));
            }
            return -1;
        }

        TaskInfo info = (TaskInfo) taskList.get(index);
        if (info != null) {
            // runningTasks is updated under its own lock because pauseRunningTasks and
            // countAssistRunning read it in synchronized blocks.
            synchronized (runningTasks) {
                if (taskState == 1) {
                    // The contains check makes a repeated RUNNING change harmless. Flags are reset
                    // and the delayed check is scheduled only on the first entry.
                    if (!runningTasks.contains(info)) {
                        runningTasks.add(info);
                        info.mHasSpeed = false;
                        info.mHasOrigionalSpeed = false;
                        info.mNeedAutoAccelerate = true;
                        info.mHasP2PResource = true;
                        // Any pending 2000 message for this task is removed before a new one is
                        // queued, so at most one 10-second check per task is pending.
                        // refreshTaskProgress removes it early for a non-P2P task that shows
                        // speed.
                        taskEventHandler.removeMessages(2000, info);
                        Message message = taskEventHandler.obtainMessage(2000, i, -1, info);
                        LogUtil.log("DownloadEngine", "CONTROL_CHECK_ORIGIN send");
                        taskEventHandler.sendMessageDelayed(message, 10000L);
                    }
                } else {
                    // Every state other than 1 drops the task from runningTasks and cancels its
                    // pending 2000 check, even when the task was not running.
                    runningTasks.remove(info);
                    info.mHasSpeed = false;
                    info.mHasOrigionalSpeed = false;
                    LogUtil.log("DownloadEngine", "CONTROL_CHECK_ORIGIN remove");
                    taskEventHandler.removeMessages(2000, info);
                }
            }

            // The new state is stored before the switch, so helpers called below and
            // countWaitingOrRunning in notifyTaskFinished already see it.
            info.mTaskState = taskState;
            String stateName;
            switch (taskState) {
                case 0:
                    stateName = "WAITING";
                    break;
                case 1:
                    stateName = "RUNNING";
                    info.mHasP2PResource = true;
                    info.enterTaskTiming();
                    // Each time a P2P task starts, the engine's original mode is set to 0 for it
                    // again, as switchAllToP2p and switchTaskToP2p do for running tasks.
                    if (info.mIsP2PMode) {
                        setOriginalMode(i, 0);
                    }

                    if (isHighSpeedChannelUsable2(i)) {
                        info.mHighSpeedChannelUseable = true;
                    }

                    if (info.mIsPcAssitTask) {
                        syncAssistState(info, true);
                    }
                    break;
                case 2:
                    stateName = "PAUSED";
                    // Timing is closed and the addition record refreshed before it is saved, so
                    // the stored record includes this run.
                    info.exitTaskTiming();
                    info.syncAdditionInfo();
                    // The origin-channel byte count may not exceed the total downloaded. For
                    // example, 500 downloaded and 700 origin stores 500 as origin.
                    if (info.mDownloadedSize < info.mOriginalChannelDownloadedSize) {
                        info.mOriginalChannelDownloadedSize = info.mDownloadedSize;
                    }

                    TaskAdditionDao.getInstance(null).save(info.mAdditionInfo);
                    if (info.mIsPcAssitTask) {
                        // The live PC byte count becomes the base for the next run, because
                        // refreshTaskProgress computes PC bytes as this base plus the engine's
                        // per-run count.
                        info.mLastPcChannelDownloadedSize = info.mPcChannenDownloadedSize;
                        info.exitPcTiming();
                        info.syncAssistInfo();
                        AssistDataAccess.getInstance(context).addTask(info.mAssistInfo);
                        // Only an active, non-entrusted assist is ended here, with reason 2. An
                        // entrusted task keeps its assist while paused.
                        if (1 == info.mPcAssitState && !info.isEnstrustedTask()) {
                            assistManager.exitAssist(info.mAssistInfo, 2);
                            info.mPcAssitState = 0;
                        }
                        syncAssistState(info, false);
                    }

                    // The origin size at pause becomes the base added to the engine's per-run
                    // origin bytes. For example, paused at 300, a next run reporting 50 gives 350.
                    info.mLastTimeTmpOriginSize = info.mOriginalChannelDownloadedSize;
                    info.mHighSpeedChannelState = 0;
                    info.mHighSpeedChannelUseable = false;
                    enableAssistRecord(info);
                    break;
                case 3:
                    if (FileCategory.E_SOFTWARE_CATEGORY == LogUtil.getFileCategory(info.mFileName)) {
                        // filePath and mFileName are joined directly, which relies on mFilePath
                        // ending with "/" as addTaskItem and the create paths set it.
                        appIconHelper.startUpload(i, info.mFilePath + info.mFileName, TaskIconCache.buildCacheKey(info));
                    }

                    LogUtil.log("DownloadEngine", info.mFileName + "   downloaded");
                    info.exitTaskTiming();
                    if (info.mIsPcAssitTask) {
                        info.exitPcTiming();
                        info.exitEntrustTiming();
                        info.syncAssistInfo();
                        AssistDataAccess.getInstance(context).addTask(info.mAssistInfo);
                        // An entrusted task reports through the entrust report and others through
                        // the task report, both with result 0 for success.
                        if (info.isEnstrustedTask()) {
                            reportAssistResult(info, 0);
                        } else {
                            reportTaskResult(info, 0);
                        }

                        // Any remaining assist is ended with reason 0 and the entrust flag is
                        // cleared, so the finished task no longer counts in countEntrusted.
                        if (0 != info.mPcAssitState) {
                            info.setToEntrustedTaskOrNot(false);
                            assistManager.exitAssist(info.mAssistInfo, 0);
                            info.mPcAssitState = 0;
                        }
                        syncAssistState(info, false);
                    }
                    info.mHighSpeedChannelState = 0;
                    info.mHighSpeedChannelUseable = false;
                    info.syncAdditionInfo();
                    TaskAdditionDao.getInstance(null).save(info.mAdditionInfo);
                    // Name, size and downloaded bytes are refreshed from the engine before the
                    // completion message, so listeners get the final values.
                    if (gettaskinfo(i) == 0) {
                        info.mFileName = mTaskInfo.mFileName;
                        info.mFileSize = mTaskInfo.mFileSize;
                        info.mDownloadedSize = mTaskInfo.mDownloadedSize;
                    }

                    // Completion goes only to the one handler set by setTaskCompletedListener. Its
                    // message 108 has arg1 as the state and arg2 as the task id.
                    if (taskCompletedHandler != null) {
                        Message message = taskCompletedHandler.obtainMessage();
                        message.what = 108;
                        message.arg1 = taskState;
                        message.arg2 = info.mTaskId;
                        message.obj = info;
                        message.sendToTarget();
                    }
                    // The accelerate report sends each channel's byte count with the P2P and
                    // high-speed flags.
                    ProtocolManager.getInstance().reportAccelerate(getPeerId(), context.getString(R.string.version_name), context.getString(R.string.appchannel), info.mTaskType, info.mFileName, info.mAcceleratedChannelDownloadedSize, info.mHighSpeedChannelDownloadedSize, info.mPcChannenDownloadedSize, info.mAdditionInfo.highSpeedFlux, context.getString(R.string.version_code), info.mIsP2PMode, info.mIsHighSpeedDone, null, null);
                    enableAssistRecord(info);
                    stateName = "SUCCESS";
                    break;
                case 4:
                    info.exitTaskTiming();
                    info.syncAdditionInfo();
                    TaskAdditionDao.getInstance(null).save(info.mAdditionInfo);
                    if (info.mIsPcAssitTask) {
                        // A failed assist task also has its PC timing closed and its assist record
                        // saved, and any assist is ended with reason 3.
                        info.exitPcTiming();
                        info.syncAssistInfo();
                        AssistDataAccess.getInstance(context).addTask(info.mAssistInfo);
                        if (0 != info.mPcAssitState) {
                            assistManager.exitAssist(info.mAssistInfo, 3);
                            info.mPcAssitState = 0;
                        }
                        syncAssistState(info, false);
                    }
                    info.mHighSpeedChannelState = 0;
                    info.mHighSpeedChannelUseable = false;
                    info.mTaskFailedCode = failedCode;
                    // a network failure while offline is reported with its own code
                    if (info.mTaskFailedCode == 130L && !NetworkChecker.isNetworkAvailable(context)) {
                        info.mTaskFailedCode = 40000L;
                    }

                    if (taskCompletedHandler != null) {
                        Message message = taskCompletedHandler.obtainMessage();
                        message.what = 108;
                        message.arg1 = taskState;
                        message.arg2 = info.mTaskId;
                        message.obj = info;
                        message.sendToTarget();
                    }

                    ProtocolManager.getInstance().reportErrorLog(context.getString(R.string.appchannel), getPeerId(), context.getString(R.string.version_name), context.getString(R.string.version_code), info.mTaskFailedCode, null, null);
                    // enableAssistRecord reports the show once and marks the task.
                    // removeAssistRecord then clears that mark at once, so a later run of the same
                    // task can report again.
                    enableAssistRecord(info);
                    removeAssistRecord(info.mTaskId);
                    reportTaskResult(info, 1);
                    stateName = "FAILED";
                    break;
                case 5:
                    stateName = "DELETED";
                    if (info.mIsPcAssitTask) {
                        syncAssistState(info, false);
                    }
                    break;
                default:
                    stateName = "UNKNOWN";
                    break;
            }

            LogUtil.log("DownloadEngine", "taskId = " + i + ",taskState = " + stateName);
            LogUtil.log("DownloadEngine", "mIsOperating = " + info.mIsOperating);
            // Runs for every known task, whatever the state, so listeners and the progress tick
            // are updated even for UNKNOWN.
            notifyTaskFinished(taskState, failedCode, info);
        }
        LogUtil.log("DownloadEngine", "*****************taskStateChangedNotify*******************/");
        return 0;
    }

    /**
     * Creates a BT task, then posts 100 with the new id or 101 with the error code to
     * taskEventHandler. It always returns 0. The id is read from mTaskId after the native
     * call.
     */
    int createBtTaskFromParams(TaskParams taskParams) {
        // The native call fills mTaskId on success; result is 0 or an error code.
        int result = createBtTask(taskParams.seedPath, this.filePath, taskParams.fileName, taskParams.description, taskParams.selectedIndexes, false, taskParams.isManualStart, false);
        TaskInfo taskInfo = new TaskInfo();
        taskInfo.mFileName = taskParams.fileName;
        taskInfo.mFilePath = this.filePath;
        taskInfo.mIsP2PMode = true;
        taskInfo.mIsPcAssitTask = false;
        taskInfo.mListener = taskParams.listener;
        taskInfo.mTaskId = this.mTaskId;
        // Whether the high-speed channel opens on its own comes from the current setting, not the
        // request.
        if (SettingStateController.getInstance().getAutoHighSpeedChannel(this.context)) {
            taskInfo.mIsHighSpeedDone = true;
        } else {
            taskInfo.mIsHighSpeedDone = false;
        }

        // An explicit channel makes this an assist task. Otherwise enableAssistForTask may attach
        // the first recorded channel or leave the task without assist.
        if (taskParams.channelInfo != null) {
            taskInfo.mAssistInfo = taskParams.channelInfo.createAssistTask();
            taskInfo.mIsPcAssitTask = true;
        } else {
            enableAssistForTask(taskInfo, true);
        }

        int what;
        if (result != 0) {
            what = 101;
        } else {
            taskInfo.mIsOperating = false;
            taskInfo.mTaskId = this.mTaskId;
            // Name and size are taken from the engine when available, since the seed may give
            // names other than the requested one.
            if (gettaskinfo(this.mTaskId) == 0) {
                taskInfo.mFileName = mTaskInfo.mFileName;
                taskInfo.mFileSize = mTaskInfo.mFileSize;
            }

            taskInfo.mTaskId = this.mTaskId;
            taskInfo.mTaskType = 1;
            what = 100;
            // On success arg1 of message 100 carries the new id; on failure arg1 of 101 keeps the
            // error code.
            result = taskInfo.mTaskId;
        }

        taskEventHandler.obtainMessage(what, result, -1, taskInfo).sendToTarget();
        return 0;
    }

    /**
     * Forwards a message to uiHandler; listSize is the size of the list carried in obj.
     */
    private void sendUiMessage(int what, int arg1, int arg2, Object obj, int listSize) {
        // Message 10001 is the only throttled kind. Any other what goes straight through.
        if (what == 10001) {
            // list updates are throttled unless the list is empty
            long currentTimeMillis = System.currentTimeMillis();
            // Example: updates at 0 ms and 3800 ms are sent, and one at 2000 ms is dropped. An
            // empty list is always sent, so a cleared list reaches the UI.
            if (currentTimeMillis - lastUiUpdate >= 3800L || listSize == 0) {
                uiHandler.obtainMessage(what, arg1, arg2, obj).sendToTarget();
                lastUiUpdate = currentTimeMillis;
            }
            return;
        }
        uiHandler.obtainMessage(what, arg1, arg2, obj).sendToTarget();
    }

    /**
     * Sends message 108 to every state listener and republishes the task list. The progress tick
     * stays alive only while some task is waiting, running or entrusted.
     */
    private void notifyTaskFinished(int taskState, long failedCode, TaskInfo taskInfo) {
        int index = 0;
        // Each listener gets 108 with the TaskInfo as obj but no arg values; the state is read
        // from mTaskState, set earlier.
        while (index < stateListeners.size()) {
            ((Handler) stateListeners.get(index)).obtainMessage(108, taskInfo).sendToTarget();
            index++;
        }

        // A null list makes notifyTaskList build the running-plus-entrusted list itself.
        notifyTaskList(null);
        TaskObserverManager.getInstance().notifyStateChanged(taskInfo, taskState);
        if (countWaitingOrRunning() == 0 && countEntrusted() == 0) {
            cancelProgressTick();
        } else {
            scheduleProgressTick();
        }
    }

    /**
     * For an id not in taskList, the task's listener gets message 7 at once, with arg1 -1 and arg2
     * the id, so mListener must be non-null in that case. Otherwise the engine task is destroyed
     * and the result goes out through taskEventHandler as message 7.
     */
    void destroyTaskInternal(int taskId, TaskInfo taskInfo) {
        // An unknown id never reaches the engine; the reply uses arg1 -1.
        if (findTaskIndex(taskId) == -1) {
            taskInfo.mListener.obtainMessage(7, -1, taskId, null).sendToTarget();
            return;
        }

        // The boolean passed to destroytask is the deleteFile parameter, so the task's files go
        // too. If an active assist was running, it is ended with reason 1 and marked state 2.
        int ret = destroytask(taskId, true);
        if (taskInfo.mIsPcAssitTask && 1 == taskInfo.mPcAssitState) {
            assistManager.exitAssist(taskInfo.mAssistInfo, 1);
            taskInfo.mPcAssitState = 2;
        }
        taskEventHandler.obtainMessage(7, ret, -1, taskInfo).sendToTarget();
    }

    /**
     * For message 100 it inserts the created task and sets up its state, addition record and
     * assist record. For every message it then forwards what and arg1 to the task's one-shot
     * listener and to each state listener.
     */
    void handleTaskMessage(Message message) {
        TaskInfo taskInfo = (TaskInfo) message.obj;
        if (100 == message.what) {
            // Once inserted, findTaskIndex can find the task, which lets a state change retried
            // through engineHandler be applied.
            this.taskList.add(0, taskInfo);
            if (taskInfo.mIsPcAssitTask) {
                // Whether assist is on for a new assist task comes from the current
                // auto-accelerate setting.
                taskInfo.mIsPcAssitEnabled = SettingStateController.getInstance().getAutoPcAccelerate(this.context);
                AssistDataAccess.getInstance(this.context).addTask(taskInfo.mAssistInfo);
            }

            // The state is read from the engine because the task may already have moved on before
            // this reply was handled.
            taskInfo.mTaskState = getTaskState(taskInfo.mTaskId);
            if (taskInfo.mTaskState == 4 && gettaskinfo(taskInfo.mTaskId) == 0) {
                taskInfo.mTaskFailedCode = mTaskInfo.mTaskFailedCode;
                // offline, as its state change (which may have run on the engine's thread already) has it
                if (taskInfo.mTaskFailedCode == 130L && !NetworkChecker.isNetworkAvailable(context)) {
                    taskInfo.mTaskFailedCode = 40000L;
                }
            }
            if (taskInfo.mTaskState == 1) {
                taskInfo.mHasP2PResource = true;
            }

            long taskId = taskInfo.mTaskId;
            // A new addition record is stored, with P2P as 1 or 0, the current origin size and no
            // high-speed bytes. Later saves update this record.
            TaskAdditionInfo additionInfo = new TaskAdditionInfo(taskId, taskInfo.mIsP2PMode ? 1 : 0, taskInfo.mOriginalChannelDownloadedSize);
            additionInfo.setHighSpeed(0L, taskInfo.mIsHighSpeedDone);
            TaskAdditionDao.getInstance(this.context).save(additionInfo);
            taskInfo.mAdditionInfo = additionInfo;
            if (taskInfo.mIsPcAssitTask) {
                AssistDataAccess.getInstance(this.context).addTask(taskInfo.mAssistInfo);
            }

            if (this.listener != null) {
                this.listener.onTaskListChanged(this.taskList, true);
            }

            // A task already running is fed through onTaskStateChanged with tryLater false, since
            // it is now in the list. This sets up runningTasks and the progress tick.
            if (1 == taskInfo.mTaskState) {
                onTaskStateChanged(taskInfo.mTaskId, taskInfo.mTaskState, 0L, false);
            }
        }

        if (taskInfo.mListener != null) {
            taskInfo.mListener.obtainMessage(message.what, message.arg1, -1, taskInfo).sendToTarget();
            // The listener is cleared after one reply, so a later message for this TaskInfo does
            // not reach it again.
            taskInfo.mListener = null;
        }
        if (this.stateListeners != null) {
            for (Handler handler : (List<Handler>) this.stateListeners) {
                handler.obtainMessage(message.what, message.arg1, -1, taskInfo).sendToTarget();
            }
        }
    }

    /**
     * Sends a result report for a task that has assist info. As called in this class, result is 0 for
     * success, 1 for failure and 2 for deletion. File size is in MB, PC bytes are divided by 1024
     * once, and assist time goes from milliseconds to seconds.
     */
    private void reportTaskResult(TaskInfo taskInfo, int result) {
        if (taskInfo != null && taskInfo.mAssistInfo != null) {
            // The first report value is 0 when assist was enabled and 1 when it was not.
            int disabled = taskInfo.mIsPcAssitEnabled ? 0 : 1;
            // Example: 10485760 bytes gives 10.0 MB, 2048 PC bytes give 2.0, and 65000 ms of
            // assist time gives 65 seconds.
            double fileSize = taskInfo.mFileSize / 1024.0F / 1024.0F;
            int taskType = taskInfo.mTaskType;
            String extension;
            // BT tasks report "bt" as the extension; other tasks report their file name's
            // extension, or "" when it has none.
            if (taskType == 1) {
                extension = "bt";
            } else {
                extension = LogUtil.getFileExtension(taskInfo.mFileName, "");
            }

            int hasChannel;
            if (taskInfo.mAssistInfo.assistChannel == null) {
                hasChannel = 0;
            } else {
                hasChannel = 1;
            }

            double pcSize = taskInfo.mPcChannenDownloadedSize / 1024.0F;
            long assistTime = taskInfo.mAssistInfo.assistTime / 1000L;
            ProtocolManager.getInstance().reportAssistTask(disabled, result, extension, fileSize, taskType, hasChannel, pcSize, assistTime, null, null);
        }
    }

    /**
     * With onlyThisTask true, only this task is considered; with it false, every other running
     * task is. In both cases only tasks whose assist stopped in state 2 with code 101 or 105 get
     * enableAssistInfo.
     */
    private void syncAssistState(TaskInfo taskInfo, boolean onlyThisTask) {
        // Code 105 is set in updateAssistProgress when requestAssist returns 101005. Tasks stopped
        // that way, or with 101, get assist enabled again, which resets their assist state to 0
        // for the next progress pass.
        int index = 0;
        if (onlyThisTask) {
            if (taskInfo.mIsPcAssitTask && taskInfo.mIsPcAssitEnabled && taskInfo.mPcAssitState == 2 && (taskInfo.mPcAssitECode == 101 || taskInfo.mPcAssitECode == 105)) {
                enableAssistInfo(taskInfo);
            }
            return;
        }

        // The size is read once. enableAssistInfo does not change runningTasks, so the count stays
        // valid through the loop.
        int size = this.runningTasks.size();
        while (index < size) {
            TaskInfo other = (TaskInfo) this.runningTasks.get(index);
            if (other != taskInfo && other.mIsPcAssitTask && other.mIsPcAssitEnabled && other.mPcAssitState == 2 && (other.mPcAssitECode == 101 || other.mPcAssitECode == 105)) {
                enableAssistInfo(other);
            }
            index++;
        }
    }

    void notifyTaskList(List list) {
        // A null list is built from the running tasks followed by entrusted tasks that are not
        // running, the same list refreshTaskProgress publishes.
        if (list == null) {
            list = new ArrayList();
            for (int i = 0; i < this.runningTasks.size(); i++) {
                list.add((TaskInfo) this.runningTasks.get(i));
            }
            for (int j = 0; j < this.taskList.size(); j++) {
                TaskInfo taskInfo = (TaskInfo) this.taskList.get(j);
                if (taskInfo.isEnstrustedTask() && taskInfo.mTaskState != 1) {
                    list.add(taskInfo);
                }
            }
        }

        // The template only carries the values. Each handler gets its own message from
        // obtainMessage, because one Message can be sent only once.
        Message template = this.engineHandler.obtainMessage();
        template.obj = list;
        template.what = 10001;
        int index = 0;
        while (index < this.taskHandlers.size()) {
            ((Handler) this.taskHandlers.get(index)).obtainMessage(template.what, template.arg1, template.arg2, template.obj).sendToTarget();
            index++;
        }

        if (this.uiHandler != null) {
            // The UI path goes through sendUiMessage, so UI updates are throttled while task
            // handlers get every update.
            sendUiMessage(template.what, template.arg1, template.arg2, template.obj, list.size());
        }
    }

    /**
     * Pauses one task synchronously. The reply is 104 on success or 105 on failure, with arg1 the
     * engine result and arg2 the caller's command unchanged. With a null handler no reply is sent.
     */
    final void pauseTaskWithHandler(int taskId, int command, Handler handler) {
        // ret stays -1 unless the task is waiting or running, so pausing an already paused task
        // replies 105 with arg1 -1.
        int ret = -1;
        Message message = this.engineHandler.obtainMessage();
        message.arg2 = command;
        int index = findTaskIndex(taskId);
        if (-1 == index) {
            message.what = 105;
            message.arg1 = ret;
            if (handler != null) {
                message.setTarget(handler);
                message.sendToTarget();
            }
        } else {
            TaskInfo taskInfo = (TaskInfo) this.taskList.get(index);
            if (taskInfo.mTaskState == 0 || taskInfo.mTaskState == 1) {
                ret = pausetask(taskId);
            }

            if (ret != 0) {
                message.what = 105;
            } else {
                message.what = 104;
            }

            message.obj = taskInfo;
            message.arg1 = ret;
            if (handler != null) {
                message.setTarget(handler);
                message.sendToTarget();
            }
        }
    }

    void resumeTasks(Message message) {
        // Each id is handled on its own. failed counts unknown ids and nonzero engine results, and
        // results holds one engine result per known id only.
        ResumeRequest resumeRequest = (ResumeRequest) message.obj;
        List taskIds = resumeRequest.taskIds;
        List results = new ArrayList();
        int failed = 0;
        int index = 0;
        while (index < taskIds.size()) {
            int taskId = (Integer) taskIds.get(index);
            TaskInfo taskInfo = null;
            // When no id matches, the loop leaves taskInfo at the last element. The id is compared
            // again below so such a task is not resumed by mistake.
            for (int i = 0; i < this.taskList.size(); i++) {
                taskInfo = (TaskInfo) this.taskList.get(i);
                if (taskId == taskInfo.mTaskId) {
                    break;
                }
            }

            if (taskInfo != null && taskId == taskInfo.mTaskId) {
                int ret = resumetask(taskId);
                // Unknown ids add no entry, so results lines up with taskIds only when every id is
                // known. Example: ids [3, 9] with 9 unknown gives one result and at least one
                // failure.
                results.add(Integer.valueOf(ret));
                if (ret != 0) {
                    failed++;
                }
            } else {
                failed++;
            }
            index++;
        }

        if (resumeRequest.callback != null) {
            // The callback gets 97 with the failure count in arg1 and the result list in obj.
            resumeRequest.callback.obtainMessage(97, failed, -1, results).sendToTarget();
        }
    }

    void pauseTasks(Message message) {
        PauseRequest pauseRequest = (PauseRequest) message.obj;
        List taskIds = pauseRequest.taskIds;
        List paused = new ArrayList();
        int failed = 0;
        // waiting tasks are paused first so they cannot start while running ones stop
        for (int index = 0; index < taskIds.size(); index++) {
            int taskId = (Integer) taskIds.get(index);
            TaskInfo taskInfo = null;
            // As in resumeTasks, a miss leaves taskInfo at the last element, hence the id check
            // below.
            for (int i = 0; i < this.taskList.size(); i++) {
                taskInfo = (TaskInfo) this.taskList.get(i);
                if (taskId == taskInfo.mTaskId) {
                    break;
                }
            }

            if (taskInfo != null && taskId == taskInfo.mTaskId && taskInfo.mTaskState == 0) {
                if (pausetask(taskId) != 0) {
                    failed++;
                } else {
                    paused.add(Integer.valueOf(taskId));
                }
            } else if (taskInfo == null || taskId != taskInfo.mTaskId) {
                failed++;
            }
        }

        // Second pass: tasks in state 1 are paused after every waiting one has been handled.
        for (int index = 0; index < taskIds.size(); index++) {
            int taskId = (Integer) taskIds.get(index);
            TaskInfo taskInfo = null;
            for (int i = 0; i < this.taskList.size(); i++) {
                taskInfo = (TaskInfo) this.taskList.get(i);
                if (taskId == taskInfo.mTaskId) {
                    break;
                }
            }

            if (taskInfo != null && taskId == taskInfo.mTaskId && 1 == taskInfo.mTaskState) {
                if (pausetask(taskId) != 0) {
                    failed++;
                } else {
                    // Paused running ids go to the front in reverse order. Example: ids [1
                    // waiting, 2 running, 3 running] give [3, 2, 1].
                    paused.add(0, Integer.valueOf(taskId));
                }
            }
        }

        if (pauseRequest.callback != null) {
            // The callback gets 98 with the failure count in arg1 and the paused ids in obj.
            pauseRequest.callback.obtainMessage(98, failed, -1, paused).sendToTarget();
        }
    }

    /**
     * Creates the engine task for a URL, gcid or cid request and posts the outcome to
     * taskEventHandler. Success gives 100 with the new id; failure gives 101 with the error
     * code. The P2P and high-speed flags come from the current settings, not from the request.
     */
    void createDownloadTask(TaskInfo info, boolean byUrl) {
        LogUtil.log("DownloadTask", "createDownloadTask:" + info.mFileName + ", " + byUrl + ", " + info.mUrl + ", " + info.gcid + ", " + info.cid);
        if (SettingStateController.getInstance().isP2PModeEnabled(this.context)) {
            info.mIsP2PMode = true;
        } else {
            info.mIsP2PMode = false;
        }
        if (SettingStateController.getInstance().getAutoHighSpeedChannel(this.context)) {
            info.mIsHighSpeedDone = true;
        } else {
            info.mIsHighSpeedDone = false;
        }

        int taskType;
        int ret;
        if (byUrl) {
            // mUrl is kept trimmed but not encoded; only the local copy has spaces replaced by
            // "%20".
            info.mUrl = info.mUrl.trim();
            String url = info.mUrl.replace(" ", "%20");
            boolean noFileName = info.mFileName == null || info.mFileName.equals("");
            // thunder:// links carry the real url base64 encoded
            if (url.startsWith("thunder://")) {
                // A trailing slash is cut before decoding. If decodeBase64 returns null, the link
                // is passed on undecoded.
                if (url.endsWith("/")) {
                    url = url.substring(0, url.length() - 1);
                }
                String decoded = decodeBase64(url);
                if (decoded != null) {
                    url = decoded;
                }
            }

            // ed2k and magnet links are P2P regardless of the setting; mIsP2PMode is forced true
            // before it is passed to the engine.
            if (url.startsWith("ed2k://")) {
                taskType = 4;
                info.mIsP2PMode = true;
            } else if (url.startsWith("magnet:?")) {
                taskType = 7;
                info.mIsP2PMode = true;
                // A magnet link of 512 or more characters is cut before its first "&". With no "&"
                // it is passed whole.
                if (url.length() >= 512) {
                    int indexOf = url.indexOf("&");
                    if (-1 != indexOf) {
                        url = url.substring(0, indexOf);
                    }
                }
            } else {
                taskType = 0;
            }

            LogUtil.log("DownloadEngine", String.valueOf(info.mIsP2PMode));
            // The last argument is the originOnly parameter. It is true only when the task is not
            // in P2P mode.
            ret = createtaskbyurl(url, this.filePath, info.mFileName, info.mRefUrl, info.cookie, false, noFileName, taskType, info.mIsManualStart, !info.mIsP2PMode);
        } else if (info.cid == null && info.gcid != null) {
            ret = createtaskbygcid(info.gcid, this.filePath, info.mFileName, info.cookie, info.mUrl, info.mIsManualStart, info.mIsManualStart, false);
            taskType = 0;
        } else {
            ret = createtaskbycid(info.cid, this.filePath, info.mFileName, info.cookie, info.mUrl, info.mIsManualStart, info.mIsManualStart, !info.mIsP2PMode);
            taskType = 0;
        }

        // The reply carries a new TaskInfo with the request's values copied over. The request
        // object itself is not put in taskList.
        TaskInfo newInfo = new TaskInfo();
        newInfo.mListener = info.mListener;
        newInfo.mTaskType = taskType;
        newInfo.mFileName = info.mFileName;
        newInfo.mTempFileSize = info.mTempFileSize;
        newInfo.mUrl = info.mUrl;
        newInfo.cookie = info.cookie;
        newInfo.cid = info.cid;
        newInfo.gcid = info.gcid;
        newInfo.mRefUrl = info.mRefUrl;
        newInfo.mFilePath = this.filePath;
        newInfo.mIsP2PMode = info.mIsP2PMode;
        newInfo.mAssistInfo = info.mAssistInfo;
        newInfo.mPcAssitState = 0;
        newInfo.mIsPcAssitTask = info.mIsPcAssitTask;
        newInfo.mHighSpeedChannelState = 0;
        newInfo.mIsHighSpeedDone = info.mIsHighSpeedDone;
        newInfo.mTaskReportType = info.mTaskReportType;
        newInfo.mXlTwoDimensionCodeFrom = info.mXlTwoDimensionCodeFrom;
        int arg;
        int what;
        if (ret != 0) {
            // For result 102409 alone, the reply still carries the id read from mTaskId and the
            // engine's file name, although what stays 101.
            if (102409 == ret) {
                newInfo.mTaskId = this.mTaskId;
                if (gettaskinfo(this.mTaskId) == 0) {
                    newInfo.mFileName = mTaskInfo.mFileName;
                }
            }
            arg = ret;
            what = 101;
        } else {
            arg = this.mTaskId;
            newInfo.mTaskId = this.mTaskId;
            newInfo.mIsOperating = false;
            if (gettaskinfo(this.mTaskId) == 0) {
                newInfo.mStartTime = mTaskInfo.mStartTime;
                newInfo.mFileName = mTaskInfo.mFileName;
                newInfo.mFileSize = mTaskInfo.mFileSize;
                LogUtil.log("Name", "Id: " + newInfo.mTaskId + " " + newInfo.mFileName);
            }
            // The assist record takes the new id so its later saves and lookups by id match the
            // task.
            if (newInfo.mAssistInfo != null) {
                newInfo.mAssistInfo.taskId = newInfo.mTaskId;
            }
            what = 100;
        }
        taskEventHandler.obtainMessage(what, arg, -1, newInfo).sendToTarget();
    }

    private native int createBtTask(String seedPath, String filePath, String fileName, String description, int[] selectedIndexes, boolean z, boolean isManualStart, boolean z3);

    private native int createtaskbycid(String cid, String filePath, String fileName, String cookie, String url, boolean z, boolean z3, boolean z4);

    private native int createtaskbygcid(String gcid, String filePath, String fileName, String cookie, String url, boolean z, boolean z3, boolean z4);

    private native int createtaskbyurl(String url, String filePath, String fileName, String refUrl, String cookie, boolean z, boolean noFileName, int taskType, boolean isManualStart, boolean originOnly);

    /**
     * Resumes one task synchronously. The reply is 106 on success or 107 on failure, with arg1 the
     * engine result. With a null handler no reply is sent.
     */
    final void resumeTaskWithHandler(int taskId, Handler handler) {
        int ret = -1;
        Message message = this.engineHandler.obtainMessage();
        int index = findTaskIndex(taskId);
        if (-1 == index) {
            message.what = 107;
            message.arg1 = ret;
            message.obj = null;
            if (handler != null) {
                message.setTarget(handler);
                message.sendToTarget();
            }
        } else {
            // The download directory is created again in case it was removed while the task was
            // stopped.
            if (filePath != null) {
                LogUtil.ensureDirectory(filePath);
            }

            TaskInfo taskInfo = (TaskInfo) this.taskList.get(index);
            // Only paused (2) or failed (4) tasks are resumed; other states reply 107 with -1.
            if (taskInfo.mTaskState == 2 || taskInfo.mTaskState == 4) {
                // When istaskfilesexist returns nonzero, the carried-over channel bases are
                // zeroed, so refreshTaskProgress does not add old totals to a fresh run.
                if (istaskfilesexist(taskInfo.mTaskId) != 0) {
                    taskInfo.mLastHighSpeedChannelDownloadedSize = 0L;
                    taskInfo.mLastPcChannelDownloadedSize = 0L;
                    taskInfo.mLastTimeTmpOriginSize = 0L;
                }
                ret = resumetask(taskId);
            }

            if (ret != 0) {
                message.what = 107;
            } else {
                message.what = 106;
            }

            message.arg1 = ret;
            message.obj = taskInfo;
            if (handler != null) {
                message.setTarget(handler);
                message.sendToTarget();
            }
        }
    }

    void destroyTasks(Message message) {
        DestroyRequest request = (DestroyRequest) message.obj;
        List taskIds = request.taskIds;
        List destroyed = new ArrayList();
        // destroyedTasks is attached before the loop; onTasksDestroyed reads this list.
        request.destroyedTasks = destroyed;
        int index = 0;
        int failed = 0;
        while (index < taskIds.size()) {
            int taskId = (Integer) taskIds.get(index);
            TaskInfo info = null;
            for (int i = 0; i < this.taskList.size(); i++) {
                info = (TaskInfo) this.taskList.get(i);
                if (taskId == info.mTaskId) {
                    break;
                }
            }

            if (info != null && taskId == info.mTaskId) {
                // Files are deleted with the task, and an active assist is ended with reason 1, as
                // in destroyTaskInternal.
                int ret = destroytask(taskId, true);
                if (info.mIsPcAssitTask && 1 == info.mPcAssitState) {
                    this.assistManager.exitAssist(info.mAssistInfo, 1);
                    info.mPcAssitState = 2;
                }

                if (ret != 0) {
                    failed++;
                } else {
                    destroyed.add(info);
                }

                // The assist show mark is cleared and a deletion report (result 2) is sent even
                // when destroytask failed. A task that already succeeded is not reported.
                removeAssistRecord(info.mTaskId);
                if (info.mTaskState != 3) {
                    if (info.isEnstrustedTask()) {
                        reportAssistResult(info, 2);
                    } else {
                        reportTaskResult(info, 2);
                    }
                }
            } else {
                failed++;
            }
            index++;
        }
        // taskEventHandler gets 99 with the failure count in arg1 and the whole request in obj.
        this.taskEventHandler.obtainMessage(99, failed, -1, request).sendToTarget();
    }

    /**
     * Runs on each progress pass for an enabled assist task and moves mPcAssitState and
     * mPcAssitECode. In state 0 it fetches the task detail once and requests assist. In state 1 it
     * watches BT detail changes, code changes and the assist offset.
     */
    private void updateAssistProgress(TaskInfo taskInfo) {
        boolean isBtTask = taskInfo.mAssistInfo.isBtTask();
        if (taskInfo.mPcAssitState == 0) {
            // Once the detail has been read it is not read again in state 0 on later passes; a
            // failed read is retried on the next pass.
            if (!taskInfo.mIsPcAssitInfoGot) {
                int detailRet = getassittaskinfo(taskInfo.mTaskId, taskInfo.mAssistInfo.taskDetailInfo);
                LogUtil.log("Assist", "getassittaskinfo ret:" + detailRet + " mTaskDetailInfo:" + taskInfo.mAssistInfo.taskDetailInfo);
                if (detailRet == 0) {
                    taskInfo.mIsPcAssitInfoGot = true;
                }
            }

            if (taskInfo.mIsPcAssitInfoGot) {
                taskInfo.mAssistInfo.initAssistOffset(taskInfo.mDownloadedSize, isBtTask);
                int result = this.assistManager.requestAssist(taskInfo.mAssistInfo);
                // 101010 gives state 2 with code 106, 101005 gives state 2 with code 105, and any
                // other result counts as started: state 1 with code 1.
                if (result != 101010) {
                    if (101005 == result) {
                        taskInfo.mPcAssitState = 2;
                        taskInfo.mPcAssitECode = 105;
                        return;
                    }
                    taskInfo.mPcAssitState = 1;
                    taskInfo.mPcAssitECode = 1;
                    return;
                }

                taskInfo.mPcAssitState = 2;
                taskInfo.mPcAssitECode = 106;
            }
        } else if (1 == taskInfo.mPcAssitState) {
            if (isBtTask) {
                // The fresh detail goes into a separate backup object so it can be compared with
                // the detail in use.
                if (taskInfo.mAssistInfo.backupDetailInfo == null) {
                    taskInfo.mAssistInfo.backupDetailInfo = new TaskDetailInfo();
                }

                int detailRet = getassittaskinfo(taskInfo.mTaskId, taskInfo.mAssistInfo.backupDetailInfo);
                LogUtil.log("Assist", "BT getassittaskinfo ret:" + detailRet + " mTaskDetailInfo:" + taskInfo.mAssistInfo.taskDetailInfo);
                // If a BT task's detail has changed, the assist is exited with reason 4 and
                // requested again with the new detail and offset.
                if (detailRet == 0 && !taskInfo.mAssistInfo.taskDetailInfo.equals(taskInfo.mAssistInfo.backupDetailInfo)) {
                    assistManager.exitAssist(taskInfo.mAssistInfo, 4);
                    taskInfo.mAssistInfo.taskDetailInfo.sync(taskInfo.mAssistInfo.backupDetailInfo);
                    taskInfo.mAssistInfo.initAssistOffset(taskInfo.mDownloadedSize, isBtTask);
                    assistManager.requestAssist(taskInfo.mAssistInfo);
                    taskInfo.mPcAssitState = 1;
                    taskInfo.mPcAssitECode = 1;
                }
            }

            // An auto-entrusted task whose assist reached code 2 posts 303030 to
            // assistStateHandler once, then the flag is cleared.
            if (taskInfo.mPcAssitECode == 2 && taskInfo.isAutoEnstrusted()) {
                assistStateHandler.obtainMessage(303030, taskInfo).sendToTarget();
                taskInfo.setAutoEnstrusted(false);
            }

            // Code 3 moves to 2 and the assist is started only while the task runs and a fresh
            // detail read succeeds.
            if (taskInfo.mPcAssitECode == 3 && 1 == taskInfo.mTaskState
                    && getassittaskinfo(taskInfo.mTaskId, taskInfo.mAssistInfo.taskDetailInfo) == 0) {
                taskInfo.mPcAssitECode = 2;
                assistManager.startAssist(taskInfo.mAssistInfo);
            }

            // When expandAssistOffset reports that the offset grew, the assist manager is told to
            // reset it.
            if (taskInfo.mAssistInfo.expandAssistOffset(taskInfo.mDownloadedSize, isBtTask)) {
                assistManager.resetOffset(taskInfo.mAssistInfo);
            }
        }
    }

    private native int destroytask(int taskId, boolean deleteFile);

    void onTasksDestroyed(Message message) {
        DestroyRequest destroyRequest = (DestroyRequest) message.obj;
        // Each destroyed task is removed from both lists and both stores, marked state 5, has its
        // paid mark cleared, and goes through notifyTaskFinished.
        Iterator iterator = destroyRequest.destroyedTasks.iterator();
        while (iterator.hasNext()) {
            TaskInfo taskInfo = (TaskInfo) iterator.next();
            TaskAdditionDao.getInstance(this.context).delete(taskInfo.mTaskId);
            // A failure to remove from taskList is ignored so the rest of the cleanup still runs.
            try {
                this.taskList.remove(taskInfo);
            } catch (Exception e) {
            }
            synchronized (this.runningTasks) {
                this.runningTasks.remove(taskInfo);
            }
            AssistDataAccess.getInstance(this.context).removeTask(taskInfo.mTaskId);
            taskInfo.mTaskState = 5;
            if (this.listener != null) {
                this.listener.onTaskListChanged(this.taskList, false);
            }

            markUserPaidForHighSpeed(taskInfo.mTaskId, false);
            notifyTaskFinished(5, -1L, taskInfo);
        }
        if (destroyRequest.callback != null) {
            // The callback gets 99 with arg1 passed through from the incoming message and the
            // destroyed tasks as obj.
            destroyRequest.callback.obtainMessage(99, message.arg1, -1, destroyRequest.destroyedTasks).sendToTarget();
        }
    }

    private void enableAssistRecord(TaskInfo taskInfo) {
        // The show report goes out once per task id until removeAssistRecord clears the mark. Type
        // 1 means the entrust option was shown, 0 otherwise.
        if (assistManager != null && taskInfo.mAssistInfo != null) {
            AssistShowReporter assistShowReporter = assistManager.reporter;
            if (!assistShowReporter.isReported(taskInfo.mTaskId)) {
                assistShowReporter.markReported(taskInfo.mTaskId);
                ProtocolManager instance = ProtocolManager.getInstance();
                int type;
                if (taskInfo.getEntrustShow()) {
                    type = 1;
                } else {
                    type = 0;
                }
                instance.reportAssistShow(type, null, null);
            }
        }
    }

    private native int etmSetNetType(int type);

    /**
     * arg1 is the destroy result and obj the request TaskInfo. When the id is no longer listed,
     * the request object itself is used.
     */
    void removeTaskFromMessage(Message message) {
        int result = message.arg1;
        TaskInfo taskInfo = (TaskInfo) message.obj;
        int index = findTaskIndex(taskInfo.mTaskId);
        TaskInfo taskInfo2 = -1 == index ? taskInfo : (TaskInfo) this.taskList.get(index);
        // Stores and lists are cleaned only on result 0. notifyTaskFinished still runs with state
        // 5 and the result as failure code in either case.
        if (result == 0) {
            TaskAdditionDao.getInstance(this.context).delete(taskInfo2.mTaskId);
            try {
                this.taskList.remove(taskInfo2);
            } catch (Exception e) {
            }
            synchronized (this.runningTasks) {
                this.runningTasks.remove(taskInfo2);
            }
            AssistDataAccess.getInstance(this.context).removeTask(taskInfo2.mTaskId);
            taskInfo2.mTaskState = 5;
            if (this.listener != null) {
                this.listener.onTaskListChanged(this.taskList, false);
            }

            if (taskInfo.mListener != null) {
                // The listener gets 7 with the result in arg1 and the id in arg2, and only on
                // success.
                taskInfo.mListener.obtainMessage(7, result, taskInfo.mTaskId, taskInfo2).sendToTarget();
            }
            markUserPaidForHighSpeed(taskInfo2.mTaskId, false);
        }
        notifyTaskFinished(5, result, taskInfo2);
    }

    private void resetAssistState(TaskInfo taskInfo) {
        // Only an enabled, entrusted, paused task is reset to assist state 0 and resumed.
        // mIsOperating prevents a second resume while one is queued.
        if (taskInfo != null && taskInfo.mIsPcAssitEnabled && taskInfo.isEnstrustedTask() && 2 == taskInfo.mTaskState) {
            taskInfo.mPcAssitState = 0;
            taskInfo.mPcAssitECode = 0;
            if (!taskInfo.mIsOperating) {
                taskInfo.mIsOperating = true;
                resumeTaskById(taskInfo.mTaskId, assistStateHandler);
            }
        }
    }

    /**
     * Cancels entrusting for an entrusted task with assist enabled and saves its assist record. If
     * the task is waiting or running and no command is queued, it posts command 0. Returns 0 when
     * something was cancelled and -1 otherwise.
     */
    int stopAssistTask(TaskInfo taskInfo) {
        if (taskInfo == null || !taskInfo.mIsPcAssitEnabled) {
            return -1;
        }
        int result = -1;
        if (taskInfo.isEnstrustedTask()) {
            this.assistManager.cancelAssist(taskInfo.mAssistInfo);
            taskInfo.setToEntrustedTaskOrNot(false);
            AssistDataAccess.getInstance(this.context).addTask(taskInfo.mAssistInfo);
            if ((1 == taskInfo.mTaskState || taskInfo.mTaskState == 0) && !taskInfo.mIsOperating) {
                taskInfo.mIsOperating = true;
                postTaskCommand(taskInfo.mTaskId, 0, this.assistStateHandler);
            }
            taskInfo.mPcAssitState = 0;
            result = 0;
        }

        // When no task is waiting, running or entrusted, the list is published once more so
        // listeners see the final state.
        if (countWaitingOrRunning() == 0 && countEntrusted() == 0) {
            notifyTaskList(null);
        }
        return result;
    }

    private native int getAllTasks();

    private native String getTaskTcid(int taskId);

    private native TorrentSeedInfo[] getTorrentSeedInfos(String seedPath, int i);

    private native int getassittaskinfo(int taskId, TaskDetailInfo taskDetailInfo);

    private native String getdownloadurl(int taskId);

    private native String getfilecid(String fileName);

    private native String getpeerid();

    private native int gettaskrunningstatus(int taskId);

    private native int gettaskstate(int taskId);

    private int openHighSpeedForTask(TaskInfo taskInfo) {
        // The state becomes 1 before the native call. refreshTaskProgress later sets 2, 3 or 5
        // from the engine's channel state.
        taskInfo.mHighSpeedChannelState = 1;
        // The third argument is whether this user has a stored paid mark for the task.
        if (isUserPaidForHighSpeed(taskInfo.mTaskId)) {
            return openHighSpeedChannel(taskInfo.mTaskId, 0, true);
        }
        return openHighSpeedChannel(taskInfo.mTaskId, 0, false);
    }

    private void removeAssistRecord(int taskId) {
        if (assistManager != null) {
            AssistShowReporter assistShowReporter = assistManager.reporter;
            // Clears the once-only show mark so enableAssistRecord can report this task again.
            if (assistShowReporter.isReported(taskId)) {
                assistShowReporter.unmarkReported(taskId);
            }
        }
    }

    private native int init(Context context, DownloadEngine downloadEngine, String downloadPath, String initParam, int appId, int version);

    private static native void initIDs();

    private native int isHighSpeedChannelUsable(int taskId, int i);

    /**
     * Linear search returning the first index with this id, or -1 when none matches.
     */
    final int findTaskIndex(int id) {
        for (int i = 0; i < this.taskList.size(); i++) {
            if (((TaskInfo) this.taskList.get(i)).mTaskId == id) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Refreshes every running task from the engine's per-task counters and derives per-channel
     * sizes and speeds. It drives the high-speed and assist state machines and publishes the
     * running tasks, plus entrusted tasks not running, through the observer manager and
     * notifyTaskList.
     */
    final void refreshTaskProgress() {
        List arrayList = new ArrayList();
        for (int i = 0; i < this.runningTasks.size(); i++) {
            TaskInfo taskInfo = (TaskInfo) this.runningTasks.get(i);
            arrayList.add(taskInfo);

            // A task whose counters cannot be read keeps its old values but is still listed.
            TaskDownloadingInfo allTaskDownloadingInfo = getAllTaskDownloadingInfo(taskInfo.mTaskId);
            if (allTaskDownloadingInfo != null) {
                // Origin and PC sizes are per-run engine counts plus saved bases. Example: base
                // 300 with 50 reported gives 350.
                taskInfo.mOriginalChannelDownloadedSize = allTaskDownloadingInfo.mOriginResDlBytes + taskInfo.mLastTimeTmpOriginSize;
                taskInfo.mOriginalChannelSpeed = allTaskDownloadingInfo.mOriginResSpeed;
                taskInfo.mPcChannenDownloadedSize = taskInfo.mLastPcChannelDownloadedSize + allTaskDownloadingInfo.mPcAssistResDlBytes;
                taskInfo.mPcChannelSpeed = allTaskDownloadingInfo.mPcAssistResSpeed;
                taskInfo.mDownloadSpeed = allTaskDownloadingInfo.mDownloadSpeed;
                taskInfo.mConnectedResourceCount = allTaskDownloadingInfo.mConnectedResourceCount;
                taskInfo.mAllResourceCount = allTaskDownloadingInfo.mAllResourceCount;
                taskInfo.mDownloadedSize = allTaskDownloadingInfo.mDownloadedDlBytes;
                // The total is capped at the file size. A file size of 0 therefore caps the total
                // at 0.
                if (taskInfo.mDownloadedSize > taskInfo.mFileSize) {
                    taskInfo.mDownloadedSize = taskInfo.mFileSize;
                }

                taskInfo.mHighSpeedChannelErrorCode = allTaskDownloadingInfo.mVipAccelerateChannelErrorCode;
                taskInfo.mHighSpeedChannelSpeed = allTaskDownloadingInfo.mVipAccelerateChannelSpeed;
                // High-speed bytes also add a saved base, mLastHighSpeedChannelDownloadedSize,
                // which addTaskItem restores from the addition record.
                taskInfo.mHighSpeedChannelDownloadedSize = allTaskDownloadingInfo.mVipAccelerateChannelDownloadedSize + taskInfo.mLastHighSpeedChannelDownloadedSize;
                taskInfo.mHighSpeedChannelResNum = allTaskDownloadingInfo.mVipAccelerateChannelResNum;

                LogUtil.log("TaskProgress", "A:" + taskInfo.mDownloadedSize + ", O:" + taskInfo.mOriginalChannelDownloadedSize + ", H:" + taskInfo.mHighSpeedChannelDownloadedSize + ", P:" + taskInfo.mPcChannenDownloadedSize);
                // When origin bytes reach the total, all data counts as origin. Example: total
                // 1000 and origin 1200 become origin 1000, with PC and high-speed set to 0.
                if (taskInfo.mOriginalChannelDownloadedSize >= taskInfo.mDownloadedSize) {
                    taskInfo.mOriginalChannelDownloadedSize = taskInfo.mDownloadedSize;
                    taskInfo.mPcChannenDownloadedSize = 0L;
                    taskInfo.mHighSpeedChannelDownloadedSize = 0L;
                    LogUtil.log("TaskProgress", "[]A:" + taskInfo.mDownloadedSize + ", O:" + taskInfo.mOriginalChannelDownloadedSize + ", H:" + taskInfo.mHighSpeedChannelDownloadedSize + ", P:" + taskInfo.mPcChannenDownloadedSize);
                }

                // Without a signed-in user the high-speed state and speed always show 0.
                if (!LoginHelper.getInstance().isLoggedIn()) {
                    taskInfo.mHighSpeedChannelState = 0;
                    taskInfo.mHighSpeedChannelSpeed = 0;
                }

                // Usability is sticky: once the engine reports it usable, the flag stays true
                // until a pause, finish, closeVip or reset clears it.
                if (!taskInfo.mHighSpeedChannelUseable && isHighSpeedChannelUsable2(taskInfo.mTaskId)) {
                    taskInfo.mHighSpeedChannelUseable = true;
                }

                // The channel opens on its own only when usable, closed, marked done, and the user
                // is gold level or a trial diamond member.
                if (taskInfo.mHighSpeedChannelUseable && taskInfo.mHighSpeedChannelState == 0 && taskInfo.mIsHighSpeedDone && (LoginHelper.getInstance().isGoldLevel() || LoginHelper.getInstance().isTrialDiamondMember())) {
                    openHighSpeedIfDone(taskInfo);
                }

                // Engine state 2 is stored as a paid mark for this user and task, so
                // isUserPaidForHighSpeed can pass it to openHighSpeedChannel next time.
                if (allTaskDownloadingInfo.mVipAccelerateChannelState == 2 && taskInfo.mHighSpeedChannelState != 2) {
                    markUserPaidForHighSpeed(taskInfo.mTaskId, true);
                    taskInfo.mHighSpeedChannelState = 2;
                }

                // Engine states 3 and 5 are mirrored only while signed in; otherwise the state
                // drops to 0.
                if (allTaskDownloadingInfo.mVipAccelerateChannelState == 3) {
                    if (!LoginHelper.getInstance().isLoggedIn()) {
                        taskInfo.mHighSpeedChannelState = 0;
                    } else {
                        taskInfo.mHighSpeedChannelState = 3;
                    }
                }

                if (allTaskDownloadingInfo.mVipAccelerateChannelState == 5) {
                    if (!LoginHelper.getInstance().isLoggedIn()) {
                        taskInfo.mHighSpeedChannelState = 0;
                    } else {
                        taskInfo.mHighSpeedChannelState = 5;
                    }
                }

                if (taskInfo.mIsP2PMode) {
                    int speed;
                    if (taskInfo.mIsPcAssitTask) {
                        // PC speed is counted only while assist is active (state 1); otherwise it
                        // is set to 0 before the split.
                        if (taskInfo.mPcAssitState != 1) {
                            LogUtil.log("Origin", "和谐下PC速度作为P2p速度(" + taskInfo.mPcChannelSpeed + ")");
                            taskInfo.mPcChannelSpeed = 0;
                        }

                        // The accelerated share is total minus origin and PC. High-speed is then
                        // taken out of it. Example: total 500, origin 100, PC 0, high-speed 450
                        // gives high-speed capped to 400 and accelerated 0.
                        taskInfo.mAcceleratedChannelSpeed = taskInfo.mDownloadSpeed - taskInfo.mOriginalChannelSpeed - taskInfo.mPcChannelSpeed;
                        taskInfo.mAcceleratedChannelDownloadedSize = taskInfo.mDownloadedSize - taskInfo.mOriginalChannelDownloadedSize - taskInfo.mPcChannenDownloadedSize - taskInfo.mHighSpeedChannelDownloadedSize;
                        speed = taskInfo.mAcceleratedChannelSpeed - taskInfo.mHighSpeedChannelSpeed;
                        if (speed < 0) {
                            taskInfo.mHighSpeedChannelSpeed = taskInfo.mAcceleratedChannelSpeed;
                            speed = 0;
                        }

                        taskInfo.mAcceleratedChannelSpeed = speed;
                    } else {
                        taskInfo.mAcceleratedChannelSpeed = taskInfo.mDownloadSpeed - taskInfo.mOriginalChannelSpeed;
                        taskInfo.mAcceleratedChannelDownloadedSize = taskInfo.mDownloadedSize - taskInfo.mOriginalChannelDownloadedSize;
                        speed = taskInfo.mAcceleratedChannelSpeed - taskInfo.mHighSpeedChannelSpeed;
                        if (speed < 0) {
                            taskInfo.mHighSpeedChannelSpeed = taskInfo.mAcceleratedChannelSpeed;
                            speed = 0;
                        }

                        taskInfo.mAcceleratedChannelSpeed = speed;
                    }

                    // A positive accelerated speed implies at least one connected resource, and
                    // the total resource count is never below the connected count.
                    if (taskInfo.mAcceleratedChannelSpeed > 0 && taskInfo.mConnectedResourceCount == 0) {
                        taskInfo.mConnectedResourceCount = 1;
                    }

                    if (taskInfo.mAllResourceCount < taskInfo.mConnectedResourceCount) {
                        taskInfo.mAllResourceCount = taskInfo.mConnectedResourceCount;
                    }

                    // Both derived values are clamped at zero, since the subtractions can go
                    // negative when counters lag.
                    taskInfo.mAcceleratedChannelSpeed = taskInfo.mAcceleratedChannelSpeed > 0 ? taskInfo.mAcceleratedChannelSpeed : 0;
                    taskInfo.mAcceleratedChannelDownloadedSize = taskInfo.mAcceleratedChannelDownloadedSize > 0L ? taskInfo.mAcceleratedChannelDownloadedSize : 0L;
                    LogUtil.log("Origin", "运行信息(" + 0 + ")总大小：" + taskInfo.mDownloadedSize + ", 总速度：" + taskInfo.mDownloadSpeed + " PC:" + taskInfo.mPcChannelSpeed);
                } else {
                    LogUtil.log("DownloadEngine", "Ori:" + taskInfo.mOriginalChannelSpeed + ", All:" + taskInfo.mDownloadSpeed + ", auto:" + taskInfo.mNeedAutoAccelerate);
                    // For a non-P2P task the first nonzero speed cancels the pending 2000 check
                    // and clears mNeedAutoAccelerate.
                    if (taskInfo.mNeedAutoAccelerate && taskInfo.mDownloadSpeed > 0) {
                        taskInfo.mNeedAutoAccelerate = false;
                        LogUtil.log("DownloadEngine", "CONTROL_CHECK_ORIGIN remove");
                        taskEventHandler.removeMessages(2000, taskInfo);
                    }
                }

                if (!taskInfo.mHasSpeed && taskInfo.mDownloadSpeed > 0) {
                    taskInfo.mHasSpeed = true;
                }

                if (!taskInfo.mHasOrigionalSpeed && taskInfo.mOriginalChannelSpeed > 0) {
                    taskInfo.mHasOrigionalSpeed = true;
                }

                if (taskInfo.mIsPcAssitTask && taskInfo.mIsPcAssitEnabled) {
                    updateAssistProgress(taskInfo);
                }

                // A task without assist tries again on each pass to pick up the first recorded
                // channel.
                if (!taskInfo.mIsPcAssitTask) {
                    enableAssistForTask(taskInfo, true);
                }

                // A zero result means mTaskInfo was refreshed; a nonzero file size from it
                // replaces the task's size before observers are told.
                if (gettaskrunningstatus(taskInfo.mTaskId) == 0) {
                    if (0L != mTaskInfo.mFileSize) {
                        taskInfo.mFileSize = mTaskInfo.mFileSize;
                    }

                    TaskObserverManager.getInstance().notifyTaskUpdated(taskInfo);
                    taskInfo.updateHighestSpeed(taskInfo.mDownloadSpeed);
                }
            }
        }

        // Observers get only the running tasks; the list is then extended with entrusted tasks
        // that are not running before it is published.
        TaskObserverManager.getInstance().notifyRunningTasks(arrayList);
        for (int i = 0; i < this.taskList.size(); i++) {
            TaskInfo taskInfo = (TaskInfo) this.taskList.get(i);
            if (taskInfo.isEnstrustedTask() && taskInfo.mTaskState != 1) {
                arrayList.add(taskInfo);
            }
        }
        notifyTaskList(arrayList);
    }

    private native int pausetask(int taskId);

    private int loadAllTasks() {
        return getAllTasks();
    }

    final void stopEngine() {
        // The flag is cleared first, and the pending tick is removed before uninit, so no tick
        // calls the engine during or after shutdown. progressTickRunnable is left set.
        this.isRunning = false;
        LogUtil.log("DownloadEngine", String.valueOf(this.isRunning));
        this.engineHandler.removeCallbacks(this.progressTickRunnable);
        uninit();
    }

    private native int resumetask(int taskId);

    final void switchAllToP2p() {
        for (int i = 0; i < this.taskList.size(); i++) {
            TaskInfo taskInfo = (TaskInfo) this.taskList.get(i);
            // Only tasks that are neither finished, deleted nor already P2P are switched.
            if (!(taskInfo == null || taskInfo.mTaskState == 3 || taskInfo.mTaskState == 5 || taskInfo.mIsP2PMode)) {
                taskInfo.mIsP2PMode = true;
                // Bytes already downloaded are counted as origin, so the accelerated share starts
                // at zero after the switch.
                taskInfo.mOriginalChannelDownloadedSize = taskInfo.mDownloadedSize;
                taskInfo.mNeedAutoAccelerate = false;
                if (1 == taskInfo.mTaskState) {
                    setOriginalMode(taskInfo.mTaskId, 0);
                }

                taskInfo.syncAdditionInfo();
                TaskAdditionDao.getInstance(this.context).save(taskInfo.mAdditionInfo);
            }
        }
    }

    static native void sendMessageHandler(int callBack, int userData);

    private native int setOriginalMode(int taskId, int mode);

    private native int setdownloadpath(String filePath);

    final void checkEntrustedTasks() {
        synchronized (this.taskList) {
            for (TaskInfo taskInfo : (List<TaskInfo>) this.taskList) {
                // Tasks whose assist is in state 0 get assist enabled and their record saved if it
                // was off.
                if (taskInfo.mIsPcAssitTask && 0 == taskInfo.mPcAssitState) {
                    enableAssistInfo(taskInfo);
                }
            }
        }
    }

    final void markHighSpeedDone() {
        for (int i = 0; i < this.taskList.size(); i++) {
            TaskInfo taskInfo = (TaskInfo) this.taskList.get(i);
            // Every task not finished, not deleted, not already done and whose channel is not in
            // state 3 is marked done and saved, so the channel may open on its own later.
            if (taskInfo != null && taskInfo.mHighSpeedChannelState != 3 && 5 != taskInfo.mTaskState && 3 != taskInfo.mTaskState && !taskInfo.mIsHighSpeedDone) {
                taskInfo.mIsHighSpeedDone = true;
                taskInfo.syncAdditionInfo();
                TaskAdditionDao.getInstance(this.context).save(taskInfo.mAdditionInfo);
            }
        }
    }

    private native int uninit();

    /**
     * A non-null progressTickRunnable means one is already posted, so no second one is posted.
     */
    private void scheduleProgressTick() {
        if (this.progressTickRunnable == null) {
            this.progressTickRunnable = new ProgressTickTask(this);
            this.engineHandler.post(this.progressTickRunnable);
        }
    }

    /**
     * Clearing the field lets the next scheduleProgressTick post a new runnable.
     */
    private void cancelProgressTick() {
        this.engineHandler.removeCallbacks(this.progressTickRunnable);
        this.progressTickRunnable = null;
    }

    // copies the bundled p2p bootstrap files into the engine's data directory once
    private void copyEngineConfigFiles() {
        String[] fileNames = new String[]{"server.met", "dht.cfg", "kad.cfg"};
        for (int i = 0; i < fileNames.length; i++) {
            // Each name is appended to downloadPath directly, so that path is expected to end with
            // a separator.
            File file = new File(this.downloadPath + fileNames[i]);
            BufferedInputStream bufferedInputStream = null;
            BufferedOutputStream bufferedOutputStream = null;
            try {
                File dir = new File(this.downloadPath);
                // A file is copied only when the directory exists or was created and the file was
                // newly created. An existing file, even a partial one, is kept.
                if ((dir.exists() || dir.mkdirs()) && !file.exists() && file.createNewFile()) {
                    bufferedInputStream = new BufferedInputStream(this.context.getAssets().open(fileNames[i]));
                    bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(file));
                    byte[] buffer = new byte[1024];
                    while (true) {
                        int read = bufferedInputStream.read(buffer);
                        if (-1 == read) {
                            break;
                        }
                        bufferedOutputStream.write(buffer, 0, read);
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (bufferedInputStream != null) {
                    try {
                        bufferedInputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (bufferedOutputStream != null) {
                    try {
                        bufferedOutputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    final void notifyTaskListUpdate() {
        // Task handlers get 10000 with an empty list. uiHandler is not sent this message.
        List emptyList = new ArrayList();
        Message template = this.engineHandler.obtainMessage();
        template.obj = emptyList;
        template.what = 10000;
        int i = 0;
        while (i < this.taskHandlers.size()) {
            ((Handler) this.taskHandlers.get(i)).obtainMessage(template.what, template.arg1, template.arg2, template.obj).sendToTarget();
            i++;
        }
    }

    private void initTaskEventHandler() {
        this.taskEventHandler = new TaskEventHandler(this);
    }

    /**
     * Entrust report. As called here, result is 0 on success, 1 when entrust is turned off and 2 on
     * deletion. Both sizes are in MB and time goes from milliseconds to seconds. hasChannel starts
     * at 1, which also serves as the BT type value in the check below.
     */
    private void reportAssistResult(TaskInfo taskInfo, int result) {
        // hasChannel starts at 1 and becomes 0 when the assist info has no channel.
        int hasChannel = 1;
        if (taskInfo != null && taskInfo.mAssistInfo != null) {
            double fileSize = taskInfo.mFileSize / 1024.0F / 1024.0F;
            int taskType = taskInfo.mTaskType;
            String extension;
            if (taskType == hasChannel) {
                extension = "bt";
            } else {
                extension = LogUtil.getFileExtension(taskInfo.mFileName, "");
            }
            if (taskInfo.mAssistInfo.assistChannel == null) {
                hasChannel = 0;
            }
            // Example: 3145728 PC bytes report as 3.0 MB.
            double pcSize = taskInfo.mPcChannenDownloadedSize / 1024.0F / 1024.0F;
            long entrustTime = taskInfo.mAssistInfo.assistTimeTotal / 1000L;
            ProtocolManager.getInstance().submitEntrustReport(result, entrustTime, extension, fileSize, taskType, hasChannel, pcSize, null, null);
        }
    }

    /**
     * With isNew true, a task gets a new AssistTask on the first recorded channel, or is left
     * unchanged if none is recorded. With false, an existing assist task moves to the first
     * recorded channel, or loses its assist info entirely when none is recorded.
     */
    private void enableAssistForTask(TaskInfo taskInfo, boolean isNew) {
        if (isNew) {
            List channels = this.assistManager.getAssistRecords();
            if (channels != null && channels.size() > 0) {
                ChannelInfo channelInfo = (ChannelInfo) channels.get(0);
                taskInfo.mIsPcAssitTask = true;
                taskInfo.mAssistInfo = new AssistTask(channelInfo, false);
                // The assist record takes mUrl, which is unset for BT tasks created through
                // createBtTaskFromParams.
                taskInfo.mAssistInfo.url = taskInfo.mUrl;
            }
            return;
        }
        List channels = this.assistManager.getAssistRecords();
        if (channels != null && channels.size() > 0) {
            ChannelInfo channelInfo = (ChannelInfo) channels.get(0);
            taskInfo.mAssistInfo.setAssistChannel(channelInfo);
            return;
        }
        taskInfo.mIsPcAssitTask = false;
        taskInfo.mIsPcAssitEnabled = false;
        taskInfo.mAssistInfo = null;
    }

    void startEngine(Handler handler, int what) {
        // Stored until onNetworkChangedNotify sends the ready message.
        this.engineReadyHandler = handler;
        this.engineReadyWhat = what;
        String appId = this.context.getString(R.string.appchannel);
        int radix;
        // A "0x" prefix marks the channel id as hexadecimal. Example: "0x1A" is parsed in base 16
        // as 26. A non-numeric value makes Integer.valueOf throw.
        if (appId.startsWith("0x")) {
            appId = appId.substring(2);
            radix = 16;
        } else {
            radix = 10;
        }
        String version = this.context.getString(R.string.version_code);
        // The bootstrap files are copied before init, which receives downloadPath as the data
        // directory.
        copyEngineConfigFiles();
        init(this.context, this, this.downloadPath, EngineConfig.getInitParam(this.context), Integer.valueOf(appId, radix), Integer.valueOf(version));
        // Network type and download path are pushed to the engine right after init.
        setNetworkType(NetworkChecker.getNetworkType(this.context));
        setdownloadpath(this.filePath);
        // addTaskItem appends to loadedTasks, so the list must exist before loadAllTasks. The filled
        // list is handed to taskEventHandler as message 1000, and the field is then cleared.
        this.loadedTasks = new ArrayList();
        loadAllTasks();
        this.taskEventHandler.obtainMessage(1000, this.loadedTasks).sendToTarget();
        this.loadedTasks = null;
        LogUtil.log("DE", "engineStarted");
        LogUtil.log("DownloadEngine", String.valueOf(this.isRunning));
        String versionName = this.context.getResources().getString(R.string.version_name);
        LogUtil.log("length", versionName);
        // versionName needs at least three numeric parts or parsing throws. Example: "2.5.1" packs
        // to (2<<24)+(5<<16)+(1<<8) = 33882368.
        String[] parts = versionName.trim().split("\\.");
        LogUtil.log("length", String.valueOf(parts.length));
        // the first three version numbers are packed into the upper three bytes
        setHighSpeedChannelBusinessFlag(16,
                0 + (Integer.parseInt(parts[0]) << 24) + (Integer.parseInt(parts[1]) << 16) + (Integer.parseInt(parts[2]) << 8));
    }

    /**
     * Flips entrusting for an assist-enabled task. Turning it off reports result 1 and resumes a
     * paused task, or posts command 1 for a waiting or running one. Turning it on requires
     * exitAssist with reason 5 to succeed, then posts command 0 for a waiting or running task.
     * Returns 0, or -1 when assist is off or exitAssist fails.
     */
    int toggleEntrust(TaskInfo taskInfo) {
        if (taskInfo == null || !taskInfo.mIsPcAssitEnabled) {
            return -1;
        }
        int result = 0;
        if (taskInfo.isEnstrustedTask()) {
            this.assistManager.cancelAssist(taskInfo.mAssistInfo);
            taskInfo.setToEntrustedTaskOrNot(false);
            taskInfo.exitEntrustTiming();
            reportAssistResult(taskInfo, 1);
            AssistDataAccess.getInstance(this.context).addTask(taskInfo.mAssistInfo);
            if (2 == taskInfo.mTaskState) {
                taskInfo.mPcAssitState = 0;
                taskInfo.mPcAssitECode = 0;
                // mIsOperating keeps a second toggle from queuing another command before the first
                // is handled.
                if (!taskInfo.mIsOperating) {
                    taskInfo.mIsOperating = true;
                    resumeTaskById(taskInfo.mTaskId, this.assistStateHandler);
                }
            } else if (1 == taskInfo.mTaskState || taskInfo.mTaskState == 0) {
                taskInfo.mPcAssitState = 0;
                taskInfo.mPcAssitECode = 0;
                if (!taskInfo.mIsOperating) {
                    taskInfo.mIsOperating = true;
                    postTaskCommand(taskInfo.mTaskId, 1, this.assistStateHandler);
                }
            }

            syncAssistState(taskInfo, false);
        } else if (this.assistManager.exitAssist(taskInfo.mAssistInfo, 5)) {
            taskInfo.setToEntrustedTaskOrNot(true);
            AssistDataAccess.getInstance(this.context).addTask(taskInfo.mAssistInfo);
            taskInfo.enterEntrustTiming();
            if ((taskInfo.mTaskState == 0 || taskInfo.mTaskState == 1) && !taskInfo.mIsOperating) {
                taskInfo.mIsOperating = true;
                postTaskCommand(taskInfo.mTaskId, 0, this.assistStateHandler);
            }
        } else {
            result = -1;
        }

        if (countWaitingOrRunning() == 0 && countEntrusted() == 0) {
            notifyTaskList(null);
        }
        return result;
    }

    List getRunningTasks() {
        // Returns the whole live taskList, in every state, once the engine is ready, and null
        // before that.
        if (this.isRunning) {
            return this.taskList;
        }
        return null;
    }

    public List getAssistCandidates(String peerId) {
        List candidates = new ArrayList();
        for (int i = 0; i < this.taskList.size(); i++) {
            TaskInfo taskInfo = (TaskInfo) this.taskList.get(i);
            if (taskInfo.mAssistInfo != null) {
                int state = taskInfo.mTaskState;
                // Assist info is offered only for tasks paused, running or waiting.
                if (2 == state || 1 == state || state == 0) {
                    candidates.add(taskInfo.mAssistInfo);
                }
            }
        }
        return candidates;
    }

    public void markUserPaidForHighSpeed(int taskId, boolean z) {
        long userId = LoginHelper.getInstance().getUserId();
        // Marks are kept per user, so without a user id (0) nothing is stored.
        if (userId == 0L) {
            LogUtil.log("VIP", "markUserPayForHighSpeedChannel userid=0 paid=" + z);
            return;
        }

        SharedPreferences.Editor edit = this.context.getSharedPreferences("UsersHighSpeedTasks", 0).edit();
        LogUtil.log("VIP", "markUserPayForHighSpeedChannel userid" + userId + " paid=" + z);
        if (z) {
            // The key is "<userId>_<taskId>", for example "12345_7". A false value removes the key
            // instead of storing false.
            edit.putBoolean(userId + "_" + taskId, z);
        } else {
            edit.remove(userId + "_" + taskId);
        }

        // commit writes synchronously, so the mark is on disk before the method returns.
        edit.commit();
    }

    void setTaskCompletedListener(Handler handler) {
        LogUtil.log("ActivityLife", "setOnTaskCompletedListener:" + this.taskCompletedHandler + "-->" + handler);
        this.taskCompletedHandler = handler;
        System.gc();
    }

    /**
     * Posts 1000 with the handler as obj, and does nothing if engineHandler is null.
     */
    void notifyEngineReady(Handler handler, int what) {
        if (this.engineHandler != null) {
            this.engineHandler.obtainMessage(1000, what, 0, handler).sendToTarget();
        }
    }

    void setListener(EngineListener engineListener) {
        this.listener = engineListener;
    }

    public void postStringPair(String str, String str2) {
        this.engineHandler.post(new StringPairTask(this, str, str2));
    }

    void setRunningFlag(boolean running) {
        this.runningFlag = running;
    }

    boolean onNetworkTypeChanged(int type) {
        // Nothing happens unless the type changed. A change is posted to the engine thread as 115
        // and passed to the assist manager.
        if (type != this.networkType) {
            this.networkType = type;
            this.engineHandler.obtainMessage(115, this.networkType, 0).sendToTarget();
            this.assistManager.setNetType(type);
            // On type 1, assist stopped for code 104 (set in the branch below) is turned back on,
            // and tasks failed with 40000, the offline code from onTaskStateChanged, are resumed.
            if (1 == this.networkType) {
                List arrayList = new ArrayList();
                for (TaskInfo taskInfo : (List<TaskInfo>) this.taskList) {
                    if (taskInfo.mIsPcAssitTask && taskInfo.mIsPcAssitEnabled && taskInfo.mPcAssitState == 2 && taskInfo.mPcAssitECode == 104) {
                        taskInfo.mPcAssitState = 0;
                        resetAssistState(taskInfo);
                    }

                    if (taskInfo.mTaskFailedCode == 40000L) {
                        arrayList.add(Integer.valueOf(taskInfo.mTaskId));
                        // mIsOperating is set so other paths do not queue a command for these
                        // tasks while the resume is pending.
                        taskInfo.mIsOperating = true;
                    }
                }
                // restart the tasks that failed for lack of a network
                if (this.isRunning && !arrayList.isEmpty()) {
                    resumeList(arrayList, new ResumeAllCallback(this));
                }
                return false;
            }
            // On type 0 or -1, every active assist goes to state 2 with code 104, and all assist
            // is stopped.
            if (this.networkType == 0 || -1 == this.networkType) {
                boolean suspended = false;
                for (TaskInfo taskInfo2 : (List<TaskInfo>) this.taskList) {
                    if (taskInfo2.mIsPcAssitTask && taskInfo2.mPcAssitState == 1) {
                        taskInfo2.mPcAssitState = 2;
                        taskInfo2.mPcAssitECode = 104;
                        suspended = true;
                    }
                }

                this.assistManager.stopAssist(-1);
                // A toast is shown, and true returned, only when some assist was suspended, the
                // type is 0 and the tip is not hidden.
                if (suspended && -1 != this.networkType && !SettingStateController.getInstance().isNetworkTipHidden(this.context)) {
                    ToastUtil.show(this.context, ToastType.XLTOAST_TYPE_ALARM, "网络切换为2G/3G,电脑继续加速");
                    return true;
                }
                return false;
            }
        }

        return false;
    }

    boolean postTaskCommand(int taskId, int command, Handler handler) {
        // Posts 101 with the task id in arg1, the command in arg2 and the reply handler in obj.
        Message message = this.engineHandler.obtainMessage(101);
        message.arg1 = taskId;
        message.arg2 = command;
        message.obj = handler;
        message.sendToTarget();
        return true;
    }

    boolean pauseTaskById(int taskId, Handler handler) {
        // arg2 is left at 0 from obtainMessage, so this posts the same request as postTaskCommand
        // with command 0.
        Message message = this.engineHandler.obtainMessage(101);
        message.arg1 = taskId;
        message.obj = handler;
        message.sendToTarget();
        return true;
    }

    boolean addUrlTask(String url, String fileName, long tempFileSize, String refUrl, String cookie, boolean isManualStart, ChannelInfo channelInfo, int taskReportType, String twoDimensionCodeFrom, Handler listener) {
        LogUtil.log("DownloadEngine", url + "start download  " + fileName);
        TaskInfo taskInfo = new TaskInfo();
        taskInfo.mTempFileSize = tempFileSize;
        taskInfo.mUrl = url;
        taskInfo.mRefUrl = refUrl;
        taskInfo.mFileName = fileName;
        taskInfo.cookie = cookie;
        taskInfo.mIsManualStart = isManualStart;
        taskInfo.mTaskReportType = taskReportType;
        taskInfo.mXlTwoDimensionCodeFrom = twoDimensionCodeFrom;
        taskInfo.mListener = listener;
        // An explicit channel takes precedence; otherwise the first recorded channel is used, if
        // any.
        if (channelInfo != null) {
            taskInfo.mAssistInfo = channelInfo.createAssistTask();
            taskInfo.mAssistInfo.url = url;
        } else {
            enableAssistForTask(taskInfo, true);
        }

        boolean hasAssist;
        if (taskInfo.mAssistInfo != null) {
            hasAssist = true;
        } else {
            hasAssist = false;
        }

        // The task counts as an assist task exactly when it ended up with assist info.
        taskInfo.mIsPcAssitTask = hasAssist;
        // Creation runs on the engine thread as 105. The listener hears the outcome from
        // handleTaskMessage.
        this.engineHandler.obtainMessage(105, taskInfo).sendToTarget();
        return true;
    }

    boolean addCidTask(String url, String fileName, String cookie, String cid, long fileSize, boolean isManualStart, int taskReportType, String twoDimensionCodeFrom, Handler listener) {
        TaskInfo taskInfo = new TaskInfo();
        taskInfo.mUrl = url;
        taskInfo.mFileName = fileName;
        taskInfo.cookie = cookie;
        taskInfo.cid = cid;
        taskInfo.mFileSize = fileSize;
        taskInfo.mTaskReportType = taskReportType;
        taskInfo.mXlTwoDimensionCodeFrom = twoDimensionCodeFrom;
        taskInfo.mListener = listener;
        taskInfo.mIsManualStart = isManualStart;
        // Cid tasks go to the engine thread as 100.
        this.engineHandler.obtainMessage(100, taskInfo).sendToTarget();
        return true;
    }

    boolean addBtTask(String seedPath, String fileName, String description, int[] selectedIndexes, boolean isManualStart, Handler handler, ChannelInfo channelInfo) {
        TaskParams taskParams = new TaskParams();
        taskParams.seedPath = seedPath;
        taskParams.fileName = fileName;
        taskParams.description = description;
        taskParams.selectedIndexes = selectedIndexes;
        taskParams.isManualStart = isManualStart;
        taskParams.listener = handler;
        taskParams.channelInfo = channelInfo;
        // BT tasks go to the engine thread as 108, with the parameters bundled in a TaskParams.
        this.engineHandler.obtainMessage(108, taskParams).sendToTarget();
        return true;
    }

    boolean resumeList(List taskIds, Handler handler) {
        Message message = this.engineHandler.obtainMessage(110);
        ResumeRequest resumeRequest = new ResumeRequest(this);
        // The id list is copied, so the caller may change its own list after this returns.
        resumeRequest.taskIds = new ArrayList(taskIds);
        resumeRequest.callback = handler;
        message.obj = resumeRequest;
        message.sendToTarget();
        return true;
    }

    TorrentSeedInfo[] getTorrentSeeds(String seedPath, int i) {
        return getTorrentSeedInfos(seedPath, i);
    }

    public native int addAssistPeerResource(int taskId, String key, String url, int mode, int level);

    public native int addAssistPeerResourcePcOnly(int taskId, String key, String url, int mode, int level, String cid, String gcid, long fileSize);

    /**
     * Builds one stored task while loadAllTasks runs and puts it at the head of loadedTasks. Always
     * returns 0.
     */
    int addTaskItem(int taskId, int taskState, String fileName, String filePath, String url, long downedSize, long fileSize, String cid, String cookie, boolean z, boolean z2, int taskType, boolean z3, long j, long failedCode, long startTime) {
        TaskInfo taskInfo = new TaskInfo();
        taskInfo.mTaskId = taskId;
        taskInfo.mFileName = fileName;
        // A "/" is appended when missing, so paths built from mFilePath and mFileName stay valid.
        if (!filePath.endsWith("/")) {
            filePath = filePath + "/";
        }

        taskInfo.mFilePath = filePath;
        taskInfo.mDownloadedSize = downedSize;
        taskInfo.mOriginalChannelDownloadedSize = downedSize;
        taskInfo.mFileSize = fileSize;
        taskInfo.mTaskState = taskState;
        taskInfo.mUrl = url;
        taskInfo.cid = cid;
        taskInfo.cookie = cookie;
        taskInfo.mTaskType = taskType;
        taskInfo.mTaskFailedCode = failedCode;
        taskInfo.mStartTime = startTime;
        TaskAdditionInfo additionInfo = TaskAdditionDao.getInstance(this.context).getByTaskId(taskId);
        if (additionInfo != null) {
            boolean isP2P;
            // A stored record restores P2P mode, origin base, high-speed flag and high-speed base
            // from an earlier session.
            if (additionInfo.p2pMode != 0) {
                isP2P = true;
            } else {
                isP2P = false;
            }

            taskInfo.mIsP2PMode = isP2P;
            // A P2P task restores its origin bytes from the record. A non-P2P task counts all
            // downloaded bytes as origin.
            if (taskInfo.mIsP2PMode) {
                taskInfo.mOriginalChannelDownloadedSize = additionInfo.originDownloadedSize;
            } else {
                taskInfo.mOriginalChannelDownloadedSize = taskInfo.mDownloadedSize;
            }

            taskInfo.mLastTimeTmpOriginSize = additionInfo.originDownloadedSize;
            taskInfo.mIsHighSpeedDone = additionInfo.isHighSpeedDone();
            taskInfo.mLastHighSpeedChannelDownloadedSize = additionInfo.highSpeedDownloadedSize;
        } else {
            // Without a record, the current settings decide P2P mode and the high-speed flag. The
            // new record is attached but not saved here.
            taskInfo.mIsP2PMode = SettingStateController.getInstance().isP2PModeEnabled(this.context);
            taskInfo.mOriginalChannelDownloadedSize = downedSize;
            taskInfo.mLastTimeTmpOriginSize = downedSize;
            TaskAdditionInfo newAdditionInfo = new TaskAdditionInfo(taskId, taskInfo.mIsP2PMode ? 1 : 0, downedSize);
            newAdditionInfo.setHighSpeed(0L, SettingStateController.getInstance().getAutoHighSpeedChannel(this.context));
            additionInfo = newAdditionInfo;
        }

        taskInfo.mAdditionInfo = additionInfo;
        AssistTask taskById = AssistDataAccess.getInstance(this.context).getTaskById(taskInfo.mTaskId);
        if (taskById != null) {
            taskInfo.mIsPcAssitTask = true;
            taskInfo.mIsPcAssitEnabled = taskById.assistEnabled;
            taskInfo.mLastPcChannelDownloadedSize = taskById.assistedSize;
            taskInfo.mAssistInfo = taskById;
            // A stored assist task whose channel is named "none" is moved to the first recorded
            // channel, or loses assist when none exists.
            if (taskInfo.mAssistInfo.assistChannel != null && "none".equals(taskInfo.mAssistInfo.assistChannel.name)) {
                enableAssistForTask(taskInfo, false);
            }
        } else {
            enableAssistForTask(taskInfo, true);
        }

        LogUtil.log("Origin", "init:" + fileName + "[" + taskInfo.mDownloadedSize + ", " + taskInfo.mOriginalChannelDownloadedSize + "]");
        taskInfo.mIsOperating = false;
        // Inserting at index 0 reverses the order in which the engine reports tasks.
        this.loadedTasks.add(0, taskInfo);
        return 0;
    }

    int addUrlToList(int a2, int d1, int firstIndex, int c1, long fileSize, String name, String url) {
        // The buffer is created on the first entry of a batch. Each entry keeps name, url, size
        // and c1, and the call always returns 1.
        if (this.urlList == null) {
            this.urlList = new ArrayList();
        }

        this.urlList.add(new DownData(name, url, fileSize, c1));
        return 1;
    }

    int countActiveTasks() {
        int count = 0;
        for (int i = 0; i < this.taskList.size(); i++) {
            TaskInfo taskInfo = (TaskInfo) this.taskList.get(i);
            // Counts waiting, running, paused and failed tasks; finished and deleted ones are left
            // out.
            if (taskInfo.mTaskState == 0 || 1 == taskInfo.mTaskState || 2 == taskInfo.mTaskState || 4 == taskInfo.mTaskState) {
                count++;
            }
        }
        return count;
    }

    int getTaskState(int taskId) {
        return gettaskstate(taskId);
    }

    public int enableAssistInfo(TaskInfo taskInfo) {
        // Assist state is reset to 0 so updateAssistProgress requests it again. The record is
        // saved only when assist was off. Always returns -1.
        taskInfo.mIsPcAssitEnabled = true;
        taskInfo.mPcAssitState = 0;
        if (!taskInfo.mAssistInfo.assistEnabled) {
            taskInfo.syncAssistInfo();
            taskInfo.mAssistInfo.assistEnabled = true;
            AssistDataAccess.getInstance(this.context).addTask(taskInfo.mAssistInfo);
        }
        return -1;
    }

    void clearTaskCompletedListener(Handler handler) {
        // Only the handler currently set is cleared, so an older caller cannot clear a newer one.
        if (handler == this.taskCompletedHandler) {
            this.taskCompletedHandler = null;
            System.gc();
        }
    }

    void pauseRunningTasks(Handler handler, int what) {
        // Running tasks have their timing closed and their addition and assist records saved under
        // the lock, then all assist is stopped with reason 2. The tasks are not paused here.
        synchronized (this.runningTasks) {
            Iterator iterator = this.runningTasks.iterator();
            while (iterator.hasNext()) {
                TaskInfo taskInfo = (TaskInfo) iterator.next();
                if (taskInfo != null && taskInfo.mTaskState == 1) {
                    taskInfo.exitTaskTiming();
                    taskInfo.exitPcTiming();
                    taskInfo.syncAdditionInfo();
                    TaskAdditionDao.getInstance(this.context).save(taskInfo.mAdditionInfo);
                    if (taskInfo.mIsPcAssitTask) {
                        taskInfo.syncAssistInfo();
                        AssistDataAccess.getInstance(this.context).addTask(taskInfo.mAssistInfo);
                    }
                }
            }
            this.assistManager.stopAssist(2);
        }
        if (this.engineHandler != null) {
            // The engine thread gets 1001 with the caller's what and handler afterwards.
            this.engineHandler.obtainMessage(1001, what, 0, handler).sendToTarget();
        }
    }

    void setFilePath(String path) {
        this.filePath = path;
        LogUtil.ensureDirectory(path);
    }

    public void postUrlPair(String str, String str2) {
        this.engineHandler.post(new AltStringPairTask(this, str, str2));
    }

    boolean resumeTaskById(int taskId, Handler handler) {
        Message message = this.engineHandler.obtainMessage(102);
        message.arg1 = taskId;
        message.obj = handler;
        message.sendToTarget();
        return true;
    }

    boolean addGcidTask(String url, String fileName, String cookie, String gcid, long fileSize, boolean isManualStart, int taskReportType, String twoDimensionCodeFrom, Handler listener) {
        TaskInfo taskInfo = new TaskInfo();
        taskInfo.mUrl = url;
        taskInfo.mFileName = fileName;
        taskInfo.cookie = cookie;
        taskInfo.gcid = gcid;
        taskInfo.mFileSize = fileSize;
        taskInfo.mTaskReportType = taskReportType;
        taskInfo.mXlTwoDimensionCodeFrom = twoDimensionCodeFrom;
        taskInfo.mListener = listener;
        taskInfo.mIsManualStart = isManualStart;
        this.engineHandler.obtainMessage(114, taskInfo).sendToTarget();
        return true;
    }

    public boolean pauseList(List taskIds, Handler handler) {
        Message message = this.engineHandler.obtainMessage(109);
        PauseRequest pauseRequest = new PauseRequest(this);
        pauseRequest.taskIds = new ArrayList(taskIds);
        pauseRequest.callback = handler;
        message.obj = pauseRequest;
        message.sendToTarget();
        return true;
    }

    int countWaitingOrRunning() {
        int count = 0;
        for (int i = 0; i < this.taskList.size(); i++) {
            TaskInfo taskInfo = (TaskInfo) this.taskList.get(i);
            if (taskInfo.mTaskState == 0 || 1 == taskInfo.mTaskState) {
                count++;
            }
        }
        return count;
    }

    public int openHighSpeedIfDone(TaskInfo taskInfo) {
        taskInfo.mIsHighSpeedDone = true;
        if (taskInfo.mHighSpeedChannelUseable) {
            return openHighSpeedForTask(taskInfo);
        }
        return -1;
    }

    String getDownloadUrl(int taskId) {
        return getdownloadurl(taskId);
    }

    String getFileCid(String fileName) {
        return getfilecid(fileName);
    }

    void addTaskHandler(Handler handler) {
        // Duplicates and null are ignored. A new handler at once gets 10001 with every task, not
        // only the running ones.
        if (handler == null || this.taskHandlers.contains(handler)) {
            return;
        }
        this.taskHandlers.add(handler);
        List tasks = new ArrayList();
        for (int i = 0; i < this.taskList.size(); i++) {
            tasks.add((TaskInfo) this.taskList.get(i));
        }
        Message message = handler.obtainMessage();
        message.obj = tasks;
        message.what = 10001;
        message.sendToTarget();
    }

    boolean removeTaskById(int taskId, Handler handler) {
        Message message = this.engineHandler.obtainMessage(103);
        // The placeholder TaskInfo carries only the id and listener; removeTaskFromMessage falls
        // back to it when the id is no longer listed.
        TaskInfo taskInfo = new TaskInfo();
        taskInfo.mTaskId = taskId;
        taskInfo.mListener = handler;
        message.arg1 = taskId;
        message.obj = taskInfo;
        message.sendToTarget();
        return true;
    }

    public boolean destroyList(List taskIds, Handler handler) {
        // Deletion runs on the engine thread as 106; destroyTasks fills in the request.
        Message message = this.engineHandler.obtainMessage(106);
        DestroyRequest destroyRequest = new DestroyRequest(this);
        destroyRequest.taskIds = new ArrayList(taskIds);
        destroyRequest.callback = handler;
        message.obj = destroyRequest;
        message.sendToTarget();
        return true;
    }

    public native int closeHighSpeedChannel(int i, int i2);

    int countEntrusted() {
        int count = 0;
        for (int i = 0; i < this.taskList.size(); i++) {
            // Counts tasks whose entrust flag is set, whatever their state.
            if (((TaskInfo) this.taskList.get(i)).isEnstrustedTask()) {
                count++;
            }
        }
        return count;
    }

    public int switchTaskToP2p(int taskId) {
        int index = findTaskIndex(taskId);
        if (-1 != index) {
            TaskInfo taskInfo = (TaskInfo) this.taskList.get(index);
            // A task that is not P2P has its downloaded bytes counted as origin, auto-accelerate
            // turned off and the record saved. A running one is also switched in the engine.
            if (taskInfo != null && !taskInfo.mIsP2PMode) {
                taskInfo.mOriginalChannelDownloadedSize = taskInfo.mDownloadedSize;
                taskInfo.mNeedAutoAccelerate = false;
                taskInfo.mIsP2PMode = true;
                taskInfo.syncAdditionInfo();
                TaskAdditionDao.getInstance(this.context).save(taskInfo.mAdditionInfo);
                if (1 == taskInfo.mTaskState) {
                    setOriginalMode(taskId, 0);
                    return -1;
                }
            }
        }
        return -1;
    }

    void removeTaskHandler(Handler handler) {
        if (handler == null || !this.taskHandlers.contains(handler)) {
            return;
        }
        this.taskHandlers.remove(handler);
    }

    public native String decodeBase64(String encoded);

    int countAssistRunning() {
        // Counted under the runningTasks lock; only tasks whose assist is active (state 1) count.
        synchronized (this.runningTasks) {
            int count = 0;
            for (TaskInfo taskInfo : (List<TaskInfo>) this.runningTasks) {
                if (1 == taskInfo.mPcAssitState) {
                    count++;
                }
            }
            return count;
        }
    }

    void addStateListener(Handler handler) {
        // A handler is added once, so repeated calls do not duplicate 108 messages.
        if (!this.stateListeners.contains(handler)) {
            this.stateListeners.add(handler);
        }
    }

    public boolean isHighSpeedChannelUsable2(int i) {
        // Any nonzero native result counts as usable.
        return isHighSpeedChannelUsable(i, 0) != 0;
    }

    List getRunningTaskInfos() {
        List tasks = new ArrayList();
        for (int i = 0; i < this.taskList.size(); i++) {
            TaskInfo taskInfo = (TaskInfo) this.taskList.get(i);
            if (1 == taskInfo.mTaskState) {
                // Each running task is wrapped in a new TaskInfo built from it, so callers do not
                // get the live entries from taskList.
                tasks.add(new TaskInfo(taskInfo));
            }
        }
        return tasks;
    }

    void removeStateListener(Handler handler) {
        if (this.stateListeners.contains(handler)) {
            this.stateListeners.remove(handler);
        }
    }

    public boolean closeHighSpeedChannel2(int taskId) {
        LogUtil.log("VIP", "closeHighSpeedChannel" + taskId);
        // True only when the native call returns 0.
        return closeHighSpeedChannel(taskId, 0) == 0;
    }

    void setUiHandler(Handler handler) {
        this.uiHandler = handler;
    }

    public boolean requestFlush() {
        this.engineHandler.obtainMessage(111).sendToTarget();
        return true;
    }

    public boolean isUserPaidForHighSpeed(int taskId) {
        long userId = LoginHelper.getInstance().getUserId();
        if (userId == 0L) {
            LogUtil.log("VIP", "isUserPayForHighSpeedChannel=false userid=0");
            return false;
        }
        // Reads the same "<userId>_<taskId>" key markUserPaidForHighSpeed writes, defaulting to
        // false.
        boolean z = this.context.getSharedPreferences("UsersHighSpeedTasks", 0).getBoolean(userId + "_" + taskId, false);
        LogUtil.log("VIP", "isUserPayForHighSpeedChannel=" + z + " userid=" + userId);
        return z;
    }

    public native TaskDownloadingInfo getAllTaskDownloadingInfo(int taskId);

    /**
     * Sends 2 with the buffered results only when found is true and the buffer is non-empty, and 1
     * otherwise. The buffer is then dropped so the next batch starts empty.
     */
    void getUrlOver(boolean found, String pageUrl) {
        // The null guard lets the size be logged when no URL arrived in this batch.
        if (this.urlList == null) {
            this.urlList = new ArrayList();
        }
        LogUtil.log("checkUrl", " name= overurl num is " + this.urlList.size());
        LogUtil.log("checkUrl", " url over is " + pageUrl);
        if (this.gotUrlHandler != null) {
            Message message = this.gotUrlHandler.obtainMessage();
            if (found && this.urlList != null && this.urlList.size() > 0) {
                message.what = 2;
                message.obj = new UrlOverData(pageUrl, this.urlList);
            } else {
                message.what = 1;
                message.obj = null;
            }
            message.sendToTarget();
        }

        // Cleared in every case, including when no handler is set, so results never carry over to
        // the next batch.
        this.urlList = null;
    }

    public native int gettaskinfo(int taskId);

    public int setNetworkType(int type) {
        // Type 1 and type 0 map to two fixed engine values; any other type, -1 included, passes 0.
        // Always returns 0.
        if (type == 1) {
            etmSetNetType(524288);
            return 0;
        }
        if (type == 0) {
            etmSetNetType(262144);
            return 0;
        }
        etmSetNetType(0);
        return 0;
    }

    public boolean requestRefresh() {
        this.engineHandler.obtainMessage(112).sendToTarget();
        return true;
    }

    boolean pauseAllActive(Handler handler) {
        List taskIds = new ArrayList();
        for (TaskInfo taskInfo : (List<TaskInfo>) this.taskList) {
            // Collects running and waiting tasks and pauses them through the same queued path as
            // pauseList.
            if (1 == taskInfo.mTaskState || taskInfo.mTaskState == 0) {
                taskIds.add(Integer.valueOf(taskInfo.mTaskId));
            }
        }
        return pauseList(taskIds, handler);
    }

    public boolean requestSync() {
        this.engineHandler.obtainMessage(113).sendToTarget();
        return true;
    }

    public native int istaskfilesexist(int taskId);

    public String getPeerId() {
        // Example: a cached id starting with "0000000000" is treated as not yet assigned and
        // fetched again on each call.
        if (gPeerId == null || "".equals(gPeerId) || gPeerId.startsWith(this.defaultPeerId)) {
            gPeerId = getpeerid();
        }
        LogUtil.log("DownloadEngine", " getPeerId , gPeerId : " + gPeerId);
        return gPeerId;
    }

    /**
     * Ends entrusting for each entrusted task whose reconnect time ran out and saves its assist
     * record. A paused task is resumed, and a waiting or running one gets command 1, unless a
     * command is already queued. Always returns 0.
     */
    int checkEntrustedTimeouts() {
        for (int i = 0; i < this.taskList.size(); i++) {
            TaskInfo taskInfo = (TaskInfo) this.taskList.get(i);
            if (taskInfo != null && taskInfo.isEnstrustedTask() && taskInfo.isEnstrustedTaskReconnOverTime()) {
                this.assistManager.cancelAssist(taskInfo.mAssistInfo);
                taskInfo.setToEntrustedTaskOrNot(false);
                AssistDataAccess.getInstance(this.context).addTask(taskInfo.mAssistInfo);
                if (2 == taskInfo.mTaskState) {
                    taskInfo.mPcAssitState = 0;
                    taskInfo.mPcAssitECode = 0;
                    if (!taskInfo.mIsOperating) {
                        taskInfo.mIsOperating = true;
                        resumeTaskById(taskInfo.mTaskId, this.assistStateHandler);
                    }
                } else if (1 == taskInfo.mTaskState || taskInfo.mTaskState == 0) {
                    taskInfo.mPcAssitState = 0;
                    taskInfo.mPcAssitECode = 0;
                    if (!taskInfo.mIsOperating) {
                        taskInfo.mIsOperating = true;
                        postTaskCommand(taskInfo.mTaskId, 1, this.assistStateHandler);
                    }
                }
            }
        }
        return 0;
    }

    public void postLogin() {
        this.engineHandler.post(new LoginTask(this));
    }

    public int loginCallBackNotify(int event, int errCode, int level, int paidId, int memberType, int flag, String userId, String sess, String port, String nickName, String expierDate) {
        System.out.println("login event=" + event + ",errCode=" + errCode);
        // The session value is logged only as "***" or null.
        LogUtil.log("login", "loginCallBackNotify,event=" + event + ",errCode=" + errCode + ",level=" + level + ",paid_id=" + paidId + ",member_type=" + memberType + ",userId=" + userId + ",sess=" + (sess != null ? "***" : null) + ",port=" + port + ",nickName=" + nickName + ",expierDate=" + expierDate);
        // The login result goes to LoginHelper first, before the one-time extern download check.
        LoginHelper.getInstance().onLoginResult(event, errCode, level, paidId, memberType, userId, sess, port, nickName, expierDate, flag);
        // the bundled extern download is created once per user, after the first sign-in
        if (event == 0 && errCode == 0) {
            DownloadInfo externInfo = ExternDownloadBackup.readDownloadInfo();
            if (externInfo != null && !ExternDownloadBackup.isTaskCreated(userId)) {
                // The extern task is queued like any URL task, with no referrer, cookie, channel
                // or listener.
                addUrlTask(externInfo.fileUrl, externInfo.fileName, 0L, null, null, false, null, 0, null, null);
                ExternDownloadBackup.markTaskCreated(userId);
            }
        }
        return 0;
    }

    public int logoutCallBackNotify(int event, int errCode) {
        LogUtil.log("logout", "logout event=" + event + ",errCode=" + errCode);
        LoginHelper.getInstance().onLogoutCompleted(event, errCode);
        return 0;
    }

    public void postRefresh() {
        this.engineHandler.post(new RefreshTask(this));
    }

    public void postFlush() {
        this.engineHandler.post(new FlushTask(this));
    }

    public void postSync() {
        this.engineHandler.post(new SyncTask(this));
    }

    /**
     * Handles engine events for a task. Type 1 starts an icon download for software files from the
     * task's cid. Type 2 marks that there is no P2P resource. Returns -1 when the task or cid
     * cannot be found, and 0 otherwise.
     */
    public int onEventNotify(int taskId, int eventType) {
        LogUtil.log("DownloadEngine", "onEventNotify, eventType = " + eventType);
        int index = findTaskIndex(taskId);
        TaskInfo taskInfo;
        if (-1 == index) {
            // An id not yet listed falls back to mTaskInfo, filled by gettaskinfo; changes made
            // then land on that shared object.
            if (gettaskinfo(taskId) != 0 || this.mTaskInfo == null) {
                return -1;
            }
            taskInfo = this.mTaskInfo;
        } else {
            taskInfo = (TaskInfo) this.taskList.get(index);
        }

        if (eventType == 1) {
            String taskTcid = getTaskTcid(taskId);
            if (taskTcid == null) {
                LogUtil.log("DownloadEngine", "onEventNotify: null cid");
                return -1;
            }
            if (taskInfo != null && FileCategory.E_SOFTWARE_CATEGORY == LogUtil.getFileCategory(taskInfo.mFileName)) {
                this.appIconHelper.startDownload(taskId, taskTcid, "", TaskIconCache.buildCacheKey(taskInfo));
            }
        } else if (eventType == 2) {
            taskInfo.mHasP2PResource = false;
            // An assist task still waiting for its detail (state 0, info not read) is stopped with
            // state 2 and code 99 once no P2P resource is found.
            if (taskInfo.mIsPcAssitTask && taskInfo.mIsPcAssitEnabled && !taskInfo.mIsPcAssitInfoGot && 0 == taskInfo.mPcAssitState) {
                taskInfo.mPcAssitState = 2;
                taskInfo.mPcAssitECode = 99;
            }
        }
        LogUtil.log("DownloadEngine", "onEventNotify success");
        return 0;
    }

    public int onNetworkChangedNotify(int i, int i2) {
        LogUtil.log("DE", "onNetworkChangedNotify");
        // Sends the ready message saved by startEngine once, clears it and sets isRunning, so the
        // first call marks the engine as ready.
        if (this.engineReadyHandler != null) {
            this.engineReadyHandler.obtainMessage(this.engineReadyWhat).sendToTarget();
        }
        this.engineReadyHandler = null;
        this.isRunning = true;
        return 0;
    }

    public int onTaskFileNameChangedNotify(int taskId, String fileName) {
        int index = findTaskIndex(taskId);
        if (-1 == index) {
            return -1;
        }

        TaskInfo taskInfo = (TaskInfo) this.taskList.get(index);
        if (taskInfo == null) {
            return -1;
        }
        LogUtil.log("DownloadEngine", "fileName = " + fileName);
        // The new name is stored and the list republished at once; an unknown id returns -1
        // without any change.
        taskInfo.mFileName = fileName;
        notifyTaskList(null);
        return 0;
    }

    /**
     * A change for an id not yet in the list is tried once more on the main thread, after the
     * task's creation reply.
     */
    public int onTaskStateChangedNotify(int taskId, int taskState, long failedCode) {
        return onTaskStateChanged(taskId, taskState, failedCode, true);
    }

    public native int openHighSpeedChannel(int taskId, int i, boolean z);

    public int pingCallBackNotify(int event, int errCode) {
        System.out.println("ping event=" + event + ",errCode=" + errCode);
        // Ping results go straight to LoginHelper; always returns 0.
        LoginHelper.getInstance().onPingEvent(event, errCode);
        return 0;
    }

    public native int queryHighSpeedChannelFlux();

    public int queryHighSpeedChannelFluxCallBack(int status, long userId, long capacity, long remain) {
        LogUtil.log("hsc", "on queryHighSpeedChannelFluxCallBack status:" + status + ",userid:" + userId + ",capacity:" + capacity + ",remain:" + remain);
        // The account status and flux figures go straight to LoginHelper.
        LoginHelper.getInstance().notifyAccountChanged(status, userId, capacity, remain);
        return 0;
    }

    public int refreshCallBackNotify(int event, int errCode, int memberType, int level, int paidId, int adv_id, String expireDate) {
        LogUtil.log("refresh", "refreshCallBackNotify-event=" + event + ",errCode=" + errCode + ",member_type=" + memberType + ",level=" + level + ",paidId=" + paidId + ",expireDate=" + expireDate);
        // Only event 6 is passed on to LoginHelper; other events are only logged.
        if (6 == event) {
            LoginHelper.getInstance().onRefreshResult(errCode, memberType, level, paidId, adv_id, expireDate);
        }
        return 0;
    }

    /**
     * When target is 1 the message goes to engineHandler, and when it is 0 to taskEventHandler.
     * Other values or a missing handler drop it. Both use what 20110809, with the values under the
     * bundle keys "callBack" and "userData".
     */
    void sendMessage(int callBack, int userData, int target) {
        Message message;
        if (1 == target) {
            if (this.engineHandler != null) {
                message = this.engineHandler.obtainMessage(20110809);
                Bundle bundle = new Bundle();
                bundle.putInt("callBack", callBack);
                bundle.putInt("userData", userData);
                message.setData(bundle);
                message.sendToTarget();
            }
        } else if (target == 0 && this.taskEventHandler != null) {
            message = this.taskEventHandler.obtainMessage(20110809);
            Bundle bundle2 = new Bundle();
            bundle2.putInt("callBack", callBack);
            bundle2.putInt("userData", userData);
            message.setData(bundle2);
            message.sendToTarget();
        }
    }

    public native int setHighSpeedChannelBusinessFlag(int i, int i2);

    public native int userCancelLogin();

    public native int userLogin(String str, String str2);

    public native int userLogout();

    public native int userPing();

    public native int userRefresh(String str, String str2);

    public void login(String userName, String password) {
        // Login runs on the engine thread through a StringPairTask, so it does not block the
        // caller.
        postStringPair(userName, password);
    }

    public int logout() {
        // Unlike login, logout calls the engine directly on the caller's thread.
        return userLogout();
    }

    public void updateCredentials(String userName, String password) {
        // Posted to the engine thread as an AltStringPairTask.
        postUrlPair(userName, password);
    }

    /**
     * Sends the session heartbeat on the engine thread.
     */
    public void ping() {
        // Posts 113 to the engine thread, the same message requestSync posts.
        requestSync();
    }

    /**
     * Closes the task's paid channel and shows it closed.
     */
    public boolean closeVipTask(int taskId) {
        int index = findTaskIndex(taskId);
        // An unlisted id still gets the native close; only the shown state is skipped.
        if (index != -1) {
            ((TaskInfo) this.taskList.get(index)).mHighSpeedChannelState = 0;
        }
        return closeHighSpeedChannel2(taskId);
    }

    /**
     * After sign-out no task may open the paid channel on its own, and channels still opening
     * show closed.
     */
    public void closeVip() {
        for (int i = 0; i < this.taskList.size(); i++) {
            TaskInfo taskInfo = (TaskInfo) this.taskList.get(i);
            // Clearing usability keeps refreshTaskProgress from opening the channel again until
            // the engine reports it usable.
            taskInfo.mHighSpeedChannelUseable = false;
            if (taskInfo.mHighSpeedChannelState == 1) {
                taskInfo.mHighSpeedChannelState = 0;
            }
        }
    }

    /**
     * Drops every task's high-speed channel state, so it is read again from the engine.
     */
    public void reset() {
        for (int i = 0; i < this.taskList.size(); i++) {
            TaskInfo taskInfo = (TaskInfo) this.taskList.get(i);
            // The list is republished afterwards so the UI drops the old channel state at once.
            taskInfo.mHighSpeedChannelState = 0;
            taskInfo.mHighSpeedChannelUseable = false;
        }
        notifyTaskList(null);
    }

    /**
     * One line per task that has assist info.
     */
    public String getAssistInfo() {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < this.taskList.size(); i++) {
            TaskInfo taskInfo = (TaskInfo) this.taskList.get(i);
            if (taskInfo.mAssistInfo != null) {
                // Each line comes from the assist info's toString, with a trailing newline after
                // every entry.
                builder.append(taskInfo.mAssistInfo.toString()).append('\n');
            }
        }
        return builder.toString();
    }
}
