/*
 * Reports a click on the task line as onTaskClickContent with the row and its current task;
 * ignored without a listener.
 */
package com.cyvolio.downloadprovider.app.ui.task;

import android.view.View;
import android.view.View.OnClickListener;

class TaskContentClickListener implements OnClickListener {
	final NewTaskView row;

	TaskContentClickListener(NewTaskView row) {
		this.row = row;
	}

	public void onClick(View v) {
		if (row.listener != null) {
			row.listener.onTaskClickContent(row, row.taskInfo);
		}
	}
}
