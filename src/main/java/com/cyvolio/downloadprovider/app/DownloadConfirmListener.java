/*
 * Callback for a diamond trial request. It keeps the task, its view and the paused flag until the
 * answer comes, then hands them to handleDownloadRequest only on success.
 */
package com.cyvolio.downloadprovider.app;

import com.cyvolio.downloadprovider.app.ui.task.NewTaskView;
import com.cyvolio.downloadprovider.model.protocol.diamond.DiamondInfo;
import com.cyvolio.downloadprovider.model.protocol.diamond.DiamondTasteListener;
import com.cyvolio.downloadprovider.service.TaskInfo;

/**
 * The answer to a diamond trial asked for before a high-speed download.
 */
class DownloadConfirmListener implements DiamondTasteListener {
	final HomePageActivity activity;
	private final TaskInfo task;
	private final NewTaskView taskView;
	/**
	 * Passed unchanged to handleDownloadRequest.
	 */
	private final boolean isPaused;

	DownloadConfirmListener(HomePageActivity activity, TaskInfo task, NewTaskView taskView, boolean isPaused) {
		this.activity = activity;
		this.task = task;
		this.taskView = taskView;
		this.isPaused = isPaused;
	}

	/**
	 * Only a granted trial (200) opens the high-speed channel.
	 */
	public void onResult(Integer status, DiamondInfo diamondInfo) {
		// A null status or any code but 200 ends here silently: no download starts and nothing is
		// shown.
		if (status != null && status.intValue() == 200) {
			activity.handleDownloadRequest(task, taskView, isPaused);
		}
	}
}
