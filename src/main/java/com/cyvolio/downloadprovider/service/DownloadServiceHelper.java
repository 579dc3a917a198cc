/*
 * Lazy singleton holding the application context, so it does not keep the first caller's activity.
 * Start times go to the private task_start_records preferences, keyed by the task id as a string,
 * in milliseconds.
 */
package com.cyvolio.downloadprovider.service;

import android.content.Context;
import android.content.SharedPreferences;

import com.cyvolio.downloadprovider.util.ToastType;
import com.cyvolio.downloadprovider.util.ToastUtil;

import java.util.List;

/**
 * Keeps the time of the user's last start of each task, and tells the user about PC assist
 * notices.
 */
public class DownloadServiceHelper {
    private static DownloadServiceHelper instance;
    private final Context context;

    private DownloadServiceHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized DownloadServiceHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadServiceHelper(context);
        }
        return instance;
    }

    public void recordTask(TaskInfo taskInfo) {
        // One commit per call; a later start of the same task overwrites the earlier time.
        context.getSharedPreferences("task_start_records", 0).edit().putLong(String.valueOf(taskInfo.mTaskId), System.currentTimeMillis()).commit();
    }

    public void recordTasks(List<TaskInfo> tasks) {
        SharedPreferences.Editor editor = context.getSharedPreferences("task_start_records", 0).edit();
        // Every task in the list gets the same timestamp and all are saved in one commit; an empty
        // list writes nothing.
        long now = System.currentTimeMillis();
        for (TaskInfo taskInfo : tasks) {
            editor.putLong(String.valueOf(taskInfo.mTaskId), now);
        }
        editor.commit();
    }

    /**
     * code is the number of entrusted tasks whose PC connection ran past 24 hours.
     */
    public void notifyAssistCode(int code) {
        // The count is put in front of the message text, and a code of 0 still shows the toast.
        ToastUtil.show(context, ToastType.XLTOAST_TYPE_ALARM, code + "个托管任务的电脑连接已超过24小时");
    }
}
