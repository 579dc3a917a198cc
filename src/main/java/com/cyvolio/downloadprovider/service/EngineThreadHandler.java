/*
 * Dispatcher on the engine thread that maps each request code to an engine call, taking task ids
 * from arg1 and arg2 and payloads or reply handlers from obj. Most cases call straight into
 * DownloadEngine. Codes 111 to 113 run their Runnable inline on this thread instead of posting it.
 * Code 1001 is the shutdown path: after stopping the engine it answers the caller and ends this
 * thread's loop.
 */
package com.cyvolio.downloadprovider.service;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * engineHandler: runs the engine's requests on the engine thread.
 */
class EngineThreadHandler extends Handler {
    final DownloadEngine engine;

    /**
     * Built inside EngineThread.run, so Handler's no-argument constructor binds it to that
     * thread's Looper.
     */
    EngineThreadHandler(DownloadEngine engine) {
        this.engine = engine;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // Both codes build the task with false as the second argument; 105 differs only by
            // passing true.
            case 100:
            case 114:
                engine.createDownloadTask((TaskInfo) msg.obj, false);
                break;
            case 105:
                engine.createDownloadTask((TaskInfo) msg.obj, true);
                break;
            case 108:
                engine.createBtTaskFromParams((TaskParams) msg.obj);
                break;
            case 101:
                engine.pauseTaskWithHandler(msg.arg1, msg.arg2, (Handler) msg.obj);
                break;
            case 102:
                engine.resumeTaskWithHandler(msg.arg1, (Handler) msg.obj);
                break;
            case 103:
                engine.destroyTaskInternal(msg.arg1, (TaskInfo) msg.obj);
                break;
            case 106:
                engine.destroyTasks(msg);
                break;
            case 109:
                engine.pauseTasks(msg);
                break;
            case 110:
                engine.resumeTasks(msg);
                break;
            case 111:
                new FlushTask(engine).run();
                break;
            case 112:
                new RefreshTask(engine).run();
                break;
            case 113:
                new SyncTask(engine).run();
                break;
            case 115:
                engine.setNetworkType(msg.arg1);
                break;
            case 1000:
                engine.startEngine((Handler) msg.obj, msg.arg1);
                break;
            case 1001:
                // The reply is sent before the loop quits; quitSafely still delivers messages that
                // are already due, then EngineThread.run returns and the thread ends.
                engine.stopEngine();
                ((Handler) msg.obj).sendEmptyMessage(msg.arg1);
                Looper.myLooper().quitSafely();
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
