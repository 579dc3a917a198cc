/*
 * Turns task messages from the service into calls on a BaseActivity: create results, and opening
 * of finished downloads.
 */
package com.cyvolio.downloadprovider.app;

import android.os.Handler;
import android.os.Message;

import com.cyvolio.downloadprovider.service.TaskInfo;

/**
 * Receives the service's task messages for a BaseActivity.
 */
class BaseActivityHandler extends Handler {
	final BaseActivity activity;

	BaseActivityHandler(BaseActivity activity) {
		this.activity = activity;
	}

	/**
	 * 100 (task created) and 101 (create failed) go to onTaskCallback; 108 with a finished task
	 * (state 3) opens its file.
	 */
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 100:
		case 101:
			activity.onTaskCallback(msg.what, msg.arg1, msg.arg2, (TaskInfo) msg.obj);
			break;
		case 108:
			TaskInfo taskInfo = (TaskInfo) msg.obj;
			// A 108 whose task is null or not finished is dropped; other codes are ignored too.
			if (taskInfo != null && taskInfo.mTaskState == 3) {
				activity.openFinishedTask(taskInfo);
			}
			break;
		default:
			break;
		}
	}
}
