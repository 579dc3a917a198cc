/*
 * Handles the download button of the mobile-data warning for a failed task. It follows the confirm
 * listener's flow but always refreshes the whole task list before resuming.
 */
package com.cyvolio.downloadprovider.app;

import android.content.DialogInterface;

import com.cyvolio.downloadprovider.service.TaskInfo;

class MobileDataRetryListener implements DialogInterface.OnClickListener {
	final HomePageActivity activity;
	private final TaskInfo task;

	MobileDataRetryListener(HomePageActivity activity, TaskInfo task) {
		this.activity = activity;
		this.task = task;
	}

	/**
	 * "下载" on mobile data resumes the failed task, as on Wi-Fi.
	 */
	public void onClick(DialogInterface dialog, int which) {
		activity.dismissDownloadDialog();
		// Skips when no service is bound or another operation on this task is still running; the
		// flag set below makes a second tap return here.
		if (activity.service == null || task.mIsOperating) {
			return;
		}
		task.mIsOperating = true;
		activity.refreshTaskList(true);
		activity.resumeTask(task);
	}
}
