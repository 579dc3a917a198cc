/*
 * Handles the confirm button of the mobile-data warning. It closes the dialog and, when the
 * service is bound and the task is idle, marks the task busy. It then refreshes the task list (the
 * whole list or not, as fixed at construction) and resumes the task.
 */
package com.cyvolio.downloadprovider.app;

import android.content.DialogInterface;

import com.cyvolio.downloadprovider.service.TaskInfo;

class MobileDataConfirmListener implements DialogInterface.OnClickListener {
	final HomePageActivity activity;
	private final TaskInfo task;
	private final boolean refreshAll;

	MobileDataConfirmListener(HomePageActivity activity, TaskInfo task, boolean refreshAll) {
		this.activity = activity;
		this.task = task;
		this.refreshAll = refreshAll;
	}

	/**
	 * "下载" on mobile data resumes the task, as on Wi-Fi.
	 */
	public void onClick(DialogInterface dialog, int which) {
		activity.dismissDownloadDialog();
		// With no bound service nothing can be resumed, and a set flag means an operation on this
		// task is already running.
		if (activity.service == null || task.mIsOperating) {
			return;
		}
		// The task is marked busy before the refresh and the resume, so a repeated tap returns
		// early at the check above.
		task.mIsOperating = true;
		activity.refreshTaskList(refreshAll);
		activity.resumeTask(task);
	}
}
