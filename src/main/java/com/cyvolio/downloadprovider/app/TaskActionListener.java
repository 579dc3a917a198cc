/*
 * TaskHelper casts a screen to this type, and TaskCreateHandler calls it on the main thread with
 * the message's fields.
 */
package com.cyvolio.downloadprovider.app;

import com.cyvolio.downloadprovider.service.TaskInfo;

/**
 * Takes the service's reply to a task request (what, arg1, arg2 and the task of the message).
 * Returns true when the reply was consumed.
 */
public interface TaskActionListener {
	boolean onTaskCallback(int what, int arg1, int arg2, TaskInfo taskInfo);
}
