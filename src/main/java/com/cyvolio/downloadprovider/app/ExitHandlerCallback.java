/*
 * Handler bound to HomePageActivity whose message 0 clears the expanded row, ends selection mode
 * and resets the task list.
 */
package com.cyvolio.downloadprovider.app;

import android.os.Handler;
import android.os.Message;

/**
 * Resets the screen a moment after it was left, so it opens fresh next time.
 */
class ExitHandlerCallback extends Handler {
	final HomePageActivity activity;

	ExitHandlerCallback(HomePageActivity activity) {
		this.activity = activity;
	}

	/**
	 * 0: no row stays expanded, selection mode ends and the list goes back to its top.
	 */
	@Override
	public void handleMessage(Message msg) {
		if (msg.what != 0) {
			return;
		}
		// -1 means that no task row is marked as clicked.
		activity.clickedTaskId = -1;
		if (activity.isSelectionMode) {
			activity.exitSelectionMode();
		}
		// The same adapter is set again so the list rebuilds from it.
		activity.taskListView.setAdapter(activity.taskAdapter);
	}
}
