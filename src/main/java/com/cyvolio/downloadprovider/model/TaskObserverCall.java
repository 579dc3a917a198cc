/*
 * Carries one task event and its observer to the main thread and calls the matching method when
 * run.
 */
package com.cyvolio.downloadprovider.model;

import com.cyvolio.downloadprovider.service.TaskInfo;

import java.util.List;

/**
 * One observer call run on the main thread: kind 0 state change, 1 running tasks, 2 task update.
 */
class TaskObserverCall implements Runnable {
	final TaskObserver observer;
	final int kind;
	final TaskInfo task;
	final int state;
	final List tasks;

	TaskObserverCall(TaskObserver observer, int kind, TaskInfo task, int state, List tasks) {
		this.observer = observer;
		this.kind = kind;
		this.task = task;
		this.state = state;
		this.tasks = tasks;
	}

	public void run() {
		if (kind == 0) {
			observer.onTaskStateChanged(task, state);
		} else if (kind == 1) {
			observer.onRunningTasks(tasks);
		} else {
			observer.onTaskUpdated(task);
		}
	}
}
