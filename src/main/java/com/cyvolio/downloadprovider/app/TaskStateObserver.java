/*
 * Forwards the service's task events to HomePageActivity. A state change goes through
 * handleTaskError and triggers a full rebuild only when the adapter reports itself outdated.
 * Running-task lists and single-task updates do only a light redraw (false), skipped while
 * scrolling.
 */
package com.cyvolio.downloadprovider.app;

import com.cyvolio.downloadprovider.model.TaskObserver;
import com.cyvolio.downloadprovider.service.TaskInfo;

import java.util.List;

/**
 * The service's task events for the task list screen.
 */
class TaskStateObserver implements TaskObserver {
	final HomePageActivity activity;

	TaskStateObserver(HomePageActivity activity) {
		this.activity = activity;
	}

	/**
	 * A new state ends the task's pending operation and reports its errors; a task that came or
	 * went needs a full refresh.
	 */
	public void onTaskStateChanged(TaskInfo task, int state) {
		// A null task carries nothing to report, so the event is dropped.
		if (task == null) {
			return;
		}
		activity.handleTaskError(state, task, task.mTaskFailedCode);
		if (activity.taskAdapter.isOutdated()) {
			activity.refreshTaskList(true);
		}
	}

	public void onRunningTasks(List tasks) {
		if (!activity.isScrolling) {
			activity.refreshTaskList(false);
		}
	}

	public void onTaskUpdated(TaskInfo task) {
		if (!activity.isScrolling) {
			activity.refreshTaskList(false);
		}
	}
}
