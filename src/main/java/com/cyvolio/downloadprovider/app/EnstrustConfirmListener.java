/*
 * Confirm button of the entrust dialog. It holds the task until the tap, then closes the dialog
 * before calling enstrustTask, so whatever that call shows next doesn't sit under the open dialog.
 */
package com.cyvolio.downloadprovider.app;

import android.content.DialogInterface;

import com.cyvolio.downloadprovider.service.TaskInfo;

class EnstrustConfirmListener implements DialogInterface.OnClickListener {
	final HomePageActivity activity;
	private final TaskInfo task;

	EnstrustConfirmListener(HomePageActivity activity, TaskInfo task) {
		this.activity = activity;
		this.task = task;
	}

	/**
	 * Goes on with entrusting the task to the PC.
	 */
	public void onClick(DialogInterface dialog, int which) {
		activity.dismissEnstrustDialog();
		activity.enstrustTask(task);
	}
}
