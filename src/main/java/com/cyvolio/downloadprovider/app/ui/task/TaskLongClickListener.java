/*
 * Reports a long click as onTaskSelectRequested and returns true only when a listener took it, so
 * without one the long click is not consumed.
 */
package com.cyvolio.downloadprovider.app.ui.task;

import android.view.View;
import android.view.View.OnLongClickListener;

class TaskLongClickListener implements OnLongClickListener {
	final NewTaskView row;

	TaskLongClickListener(NewTaskView row) {
		this.row = row;
	}

	public boolean onLongClick(View v) {
		if (row.listener != null) {
			row.listener.onTaskSelectRequested(row, row.taskInfo);
			return true;
		}
		return false;
	}
}
