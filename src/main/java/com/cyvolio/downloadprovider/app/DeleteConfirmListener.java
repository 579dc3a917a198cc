/*
 * Confirm button of the task delete dialog. It closes that dialog, shows a loading dialog and asks
 * for each selected task's record to be removed. It then leaves selection mode.
 */
package com.cyvolio.downloadprovider.app;

import android.content.DialogInterface;

import com.cyvolio.downloadprovider.service.TaskInfo;

import java.util.ArrayList;
import java.util.List;

class DeleteConfirmListener implements DialogInterface.OnClickListener {
	final HomePageActivity activity;

	DeleteConfirmListener(HomePageActivity activity) {
		this.activity = activity;
	}

	/**
	 * Deletes every selected task; each reply reaches handleDeleteResult, which also closes the
	 * loading dialog.
	 */
	public void onClick(DialogInterface dialog, int which) {
		activity.dismissDeleteDialog();
		activity.showLoadingDialog("提示", "正在删除...");
		// A copy is walked so the loop sees a fixed set even if removeTaskRecord or later steps
		// change selectedTasks.
		List tasks = new ArrayList(activity.selectedTasks);
		for (int i = 0; i < tasks.size(); i++) {
			activity.removeTaskRecord(((TaskInfo) tasks.get(i)).mTaskId);
		}
		// Selection mode ends right after the requests are sent, without waiting for their
		// replies.
		activity.exitSelectionMode();
	}
}
