/*
 * Bound to the main looper, so the listener always runs on the UI thread, whatever thread sends
 * the reply.
 */
package com.cyvolio.downloadprovider.app;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.cyvolio.downloadprovider.service.TaskInfo;

/**
 * Gives a task create reply (100 created, 101 failed) to a TaskActionListener.
 */
class TaskCreateHandler extends Handler {
	final TaskActionListener listener;

	TaskCreateHandler(TaskActionListener listener) {
		super(Looper.getMainLooper());
		this.listener = listener;
	}

	@Override
	public void handleMessage(Message msg) {
		// Other message codes are dropped, and the boolean the listener returns is not used.
		if (msg.what == 100 || msg.what == 101) {
			listener.onTaskCallback(msg.what, msg.arg1, msg.arg2, (TaskInfo) msg.obj);
		}
	}
}
