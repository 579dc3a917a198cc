/*
 * Runnable whose run calls refreshTaskList(false) on the home activity; the stored task and view
 * are not passed on.
 */
package com.cyvolio.downloadprovider.app;

import android.view.View;

import com.cyvolio.downloadprovider.service.TaskInfo;

/**
 * Redraws the row whose one-key acceleration was just switched on.
 */
class RocketRunnable implements Runnable {
	final HomePageActivity activity;
	private final TaskInfo task;
	private final View taskView;

	RocketRunnable(HomePageActivity activity, TaskInfo task, View taskView) {
		this.activity = activity;
		this.task = task;
		this.taskView = taskView;
	}

	public void run() {
		activity.refreshTaskList(false);
	}
}
