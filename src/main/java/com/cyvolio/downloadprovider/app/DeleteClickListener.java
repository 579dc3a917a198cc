/*
 * The delete button of the task list's selection mode opens the confirm dialog.
 */
package com.cyvolio.downloadprovider.app;

import android.view.View;

class DeleteClickListener implements View.OnClickListener {
	final HomePageActivity activity;

	DeleteClickListener(HomePageActivity activity) {
		this.activity = activity;
	}

	/**
	 * Asks to confirm deleting the selected tasks; with none selected nothing happens.
	 */
	public void onClick(View v) {
		if (!activity.selectedTasks.isEmpty()) {
			activity.showDeleteConfirmDialog();
		}
	}
}
