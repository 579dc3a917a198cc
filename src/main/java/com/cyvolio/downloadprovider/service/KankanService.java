/*
 * Android service that creates one DownloadEngine, publishes itself through DownloadServiceHolder
 * and forwards almost every call to the engine. Startup is ordered: the engine thread must have
 * its handler before the ready request goes out, and the answer arrives later on the main thread
 * through KankanServiceHandler, which leads to engineReady being set. Task list changes reach the
 * service as an EngineListener and are fanned out to its registered listeners. Connectivity
 * broadcasts go to the engine until onDestroy, which pauses running tasks and clears the holder.
 */
package com.cyvolio.downloadprovider.service;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.IBinder;

import com.cyvolio.common.util.net.NetworkChecker;
import com.cyvolio.downloadprovider.app.BrothersApplication;
import com.cyvolio.downloadprovider.assist.ChannelInfo;
import com.cyvolio.downloadprovider.login.LoginHelper;
import com.cyvolio.downloadprovider.model.TaskObserver;
import com.cyvolio.downloadprovider.model.TaskObserverManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Owns the download engine and offers its work to the screens. The engine is ready once the
 * native side has reported its first network state; BrothersApplication then runs the work that
 * waited for the service.
 */
public class KankanService extends Service implements EngineListener {
    /**
     * Assigned only in onCreate, so the forwarding methods assume onCreate has already run.
     */
    DownloadEngine engine;
    /**
     * False until the ready message is handled; onStartCommand ignores command 1 before then.
     */
    boolean engineReady;
    /**
     * Last handler passed to registerHandler; removeTaskRecord sends its reply there, or else to
     * the service's own handler.
     */
    Handler replyHandler;
    NetworkChangeReceiver networkReceiver;
    final KankanServiceHandler handler = new KankanServiceHandler(this);
    final List<EngineListener> listeners = new ArrayList<EngineListener>();

    /**
     * Starts the service with a command; command 1 (after a payment) refreshes the account.
     */
    public static void start(int cmd, boolean isDefault) {
        // BrothersApplication.instance supplies the context, so this can be called from code that
        // has no Context of its own.
        Intent intent = new Intent(BrothersApplication.instance, KankanService.class);
        intent.putExtra("cmd", cmd);
        intent.putExtra("isDefault", isDefault);
        BrothersApplication.instance.startService(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The engine is built before the holder is published, so code that reads service from the
        // holder finds an engine.
        engine = new DownloadEngine(this);
        DownloadServiceHolder.getInstance().service = this;
        engine.setListener(this);
        // Blocks the main thread until EngineThread has created engineHandler, so the ready
        // request below is not sent before that handler exists.
        engine.engineThread.waitUntilReady();
        // The answer comes back as ENGINE_READY on the main thread and leads to onEngineReady.
        engine.notifyEngineReady(handler, KankanServiceHandler.ENGINE_READY);
        networkReceiver = new NetworkChangeReceiver(this);
        registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent comes from a sticky restart; it, and any command arriving before
        // readiness, does nothing. Command 1 queues a member refresh and then a traffic query.
        if (intent != null && intent.getIntExtra("cmd", 0) == 1 && engineReady) {
            engine.postRefresh();
            engine.requestFlush();
        }
        // START_STICKY asks the system to recreate the service after it is killed, calling
        // onStartCommand again with a null intent.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null refuses binding, so other code uses DownloadServiceHolder to reach this
        // service.
        return null;
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(networkReceiver);
        // Running tasks are paused with ENGINE_STOPPED as the reply code, before the holder stops
        // pointing at this service.
        engine.pauseRunningTasks(handler, KankanServiceHandler.ENGINE_STOPPED);
        DownloadServiceHolder.getInstance().service = null;
        super.onDestroy();
    }

    /**
     * Runs on the main thread from KankanServiceHandler, in this order: flag set, the
     * application's waiting work, the silent login, then the entrust check.
     */
    void onEngineReady() {
        engineReady = true;
        BrothersApplication.instance.onServiceReady(this);
        LoginHelper.getInstance().loginWithoutGUI();
        engine.checkEntrustedTasks();
    }

    void onNetworkChanged() {
        // Passes the current network type read from the system, not anything taken from the
        // broadcast intent.
        engine.onNetworkTypeChanged(NetworkChecker.getNetworkType(this));
    }

    public void onTaskListChanged(List taskList, boolean added) {
        // Iterates over a copy, so a listener may add or remove listeners from inside its
        // callback.
        for (EngineListener listener : new ArrayList<EngineListener>(listeners)) {
            listener.onTaskListChanged(taskList, added);
        }
    }

    public void addListener(EngineListener listener) {
        // contains uses equals, so an equal listener is never added twice.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(EngineListener listener) {
        listeners.remove(listener);
    }

    public DownloadEngine getDownloadEngine() {
        return engine;
    }

    public DownloadEngine getLoginManager() {
        return engine;
    }

    public String getPeerId() {
        return engine.getPeerId();
    }

    public String getClientId() {
        return engine.getPeerId();
    }

    public String getShareInfo() {
        return engine.getPeerId();
    }

    public String getCid(String path) {
        return engine.getFileCid(path);
    }

    public boolean createTask(String url, String fileName, long fileSize, String refUrl, String cookie, boolean isManualStart, ChannelInfo channelInfo, int reportType, String codeFrom, Handler listener) {
        return engine.addUrlTask(url, fileName, fileSize, refUrl, cookie, isManualStart, channelInfo, reportType, codeFrom, listener);
    }

    public boolean createUrlTask(String fileName, String cookie, String cid, long fileSize, boolean isManualStart, int reportType, String codeFrom, Handler listener) {
        // Passes null as the engine's first argument and the cid in fourth place;
        // createUrlTaskWithFallback differs only in calling addGcidTask with a gcid.
        return engine.addCidTask(null, fileName, cookie, cid, fileSize, isManualStart, reportType, codeFrom, listener);
    }

    public boolean createUrlTaskWithFallback(String fileName, String cookie, String gcid, long fileSize, boolean isManualStart, int reportType, String codeFrom, Handler listener) {
        return engine.addGcidTask(null, fileName, cookie, gcid, fileSize, isManualStart, reportType, codeFrom, listener);
    }

    public boolean createBtTask(String seedPath, String fileName, int[] selectedIndexes, boolean isManualStart, Handler listener, ChannelInfo channelInfo) {
        return engine.addBtTask(seedPath, fileName, null, selectedIndexes, isManualStart, listener, channelInfo);
    }

    public TorrentSeedInfo[] parseTorrentSeeds(String path) {
        // The engine is always asked with 0 as the second argument.
        return engine.getTorrentSeeds(path, 0);
    }

    public void addHandler(Handler h) {
        engine.setTaskCompletedListener(h);
    }

    public void removeHandler(Handler h) {
        engine.clearTaskCompletedListener(h);
    }

    public void registerHandler(Handler h) {
        // Remembered before it is added to the engine, so that removeTaskRecord can reply to it.
        replyHandler = h;
        engine.addTaskHandler(h);
    }

    public void unregisterHandler(Handler h) {
        engine.removeTaskHandler(h);
    }

    public void registerStateHandler(Handler h) {
        engine.addStateListener(h);
    }

    public void setTaskObserver(TaskObserver observer) {
        TaskObserverManager.getInstance().setObserver(observer);
    }

    public List<TaskInfo> getTaskList() {
        List list = engine.getRunningTasks();
        // Never returns null: an empty list is returned when the engine has none, so callers can
        // iterate directly.
        return list == null ? new ArrayList<TaskInfo>() : list;
    }

    public List getTasks() {
        return getTaskList();
    }

    public int getTaskCount() {
        return engine.countActiveTasks();
    }

    public int getRunningTaskCount() {
        return engine.countWaitingOrRunning();
    }

    public int getTaskState(int taskId) {
        return engine.getTaskState(taskId);
    }

    /**
     * Pauses a waiting or running task; the reply is 104 or 105.
     */
    public boolean pauseTask(int taskId, Handler h) {
        return engine.pauseTaskById(taskId, h);
    }

    /**
     * Resumes a paused or failed task; the reply is 106 or 107.
     */
    public boolean resumeTask(int taskId, Handler h) {
        return engine.resumeTaskById(taskId, h);
    }

    public boolean restartTask(int taskId, Handler h) {
        return engine.resumeTaskById(taskId, h);
    }

    public boolean startTasks(List taskIds, Handler h) {
        // The whole id list and one reply handler go to the engine in a single call.
        return engine.resumeList(taskIds, h);
    }

    /**
     * Deletes the task and its file; the reply 7 goes to the handler given to registerHandler.
     */
    public boolean removeTaskRecord(int taskId) {
        return engine.removeTaskById(taskId, replyHandler != null ? replyHandler : handler);
    }

    public int startHighSpeed(TaskInfo taskInfo) {
        return engine.openHighSpeedIfDone(taskInfo);
    }

    public int enstrustTask(TaskInfo taskInfo) {
        return engine.toggleEntrust(taskInfo);
    }

    public int clearExpiredEnstrustTasks() {
        return engine.checkEntrustedTimeouts();
    }

    public int startPcAssist(TaskInfo taskInfo) {
        return engine.enableAssistInfo(taskInfo);
    }

    public int enableAccelerate(int taskId) {
        return engine.switchTaskToP2p(taskId);
    }

    public List<TaskInfo> getVipTaskList() {
        List<TaskInfo> vipTasks = new ArrayList<TaskInfo>();
        for (TaskInfo taskInfo : getTaskList()) {
            // Keeps tasks whose high-speed channel state equals 2; the list is rebuilt on every
            // call, so getVipTaskCount costs a full scan.
            if (taskInfo.mHighSpeedChannelState == 2) {
                vipTasks.add(taskInfo);
            }
        }
        return vipTasks;
    }

    public int getVipTaskCount() {
        return getVipTaskList().size();
    }

    /**
     * Whether the signed-in user has paid the high-speed channel for this task.
     */
    public boolean isHighSpeedDone(int taskId) {
        return engine.isUserPaidForHighSpeed(taskId);
    }
}
