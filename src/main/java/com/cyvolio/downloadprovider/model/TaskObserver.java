/*
 * Callbacks for task state changes, the running-task list and single task updates, delivered
 * through TaskObserverManager.
 */
package com.cyvolio.downloadprovider.model;

import com.cyvolio.downloadprovider.service.TaskInfo;

import java.util.List;

/**
 * The task observer a screen registers through KankanService.setTaskObserver; called on the main
 * thread.
 */
public interface TaskObserver {
	void onTaskStateChanged(TaskInfo task, int state);

	void onRunningTasks(List tasks);

	void onTaskUpdated(TaskInfo task);
}
