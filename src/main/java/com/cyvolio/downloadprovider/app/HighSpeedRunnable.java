/*
 * Runnable that holds one task and its row view and, when run, passes both to startDownload with
 * false as the last argument.
 */
package com.cyvolio.downloadprovider.app;

import com.cyvolio.downloadprovider.app.ui.task.NewTaskView;
import com.cyvolio.downloadprovider.service.TaskInfo;

/**
 * Resumes a paused task whose high-speed channel was just opened.
 */
class HighSpeedRunnable implements Runnable {
	final HomePageActivity activity;
	private final TaskInfo task;
	private final NewTaskView taskView;

	HighSpeedRunnable(HomePageActivity activity, TaskInfo task, NewTaskView taskView) {
		this.activity = activity;
		this.task = task;
		this.taskView = taskView;
	}

	public void run() {
		activity.startDownload(taskView, task, false);
	}
}
