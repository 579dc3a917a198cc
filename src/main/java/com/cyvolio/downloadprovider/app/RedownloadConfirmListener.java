/*
 * Confirm handler of the redownload dialog that swaps the dialog for a progress view and starts
 * deleting the chosen task's record.
 */
package com.cyvolio.downloadprovider.app;

import android.content.DialogInterface;

import com.cyvolio.downloadprovider.service.TaskInfo;

class RedownloadConfirmListener implements DialogInterface.OnClickListener {
	final HomePageActivity activity;
	private final TaskInfo task;

	RedownloadConfirmListener(HomePageActivity activity, TaskInfo task) {
		this.activity = activity;
		this.task = task;
	}

	/**
	 * "下载": the old task is deleted; handleDeleteResult creates it again once the delete is
	 * answered. Without the service the redownload fails at once.
	 */
	public void onClick(DialogInterface dialog, int which) {
		activity.dismissRedownloadDialog();
		activity.showRedownloadProgress();
		// A false return from removeTaskRecord is passed on at once as a delete result of -1, so
		// the failure goes down the same handleDeleteResult path as a real reply.
		if (!activity.removeTaskRecord(task.mTaskId)) {
			activity.handleDeleteResult(-1, task);
		}
	}
}
