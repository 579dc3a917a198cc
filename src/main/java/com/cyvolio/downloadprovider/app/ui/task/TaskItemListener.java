/*
 * NewTaskView and its click listeners call these with the row and the task it shows, one method
 * for each control of the task line, the bar and the panel.
 */
package com.cyvolio.downloadprovider.app.ui.task;

import android.view.View;

import com.cyvolio.downloadprovider.service.TaskInfo;

/**
 * Receives what the user does on a task row (NewTaskView). The view passed is the row.
 */
public interface TaskItemListener {
	void onTaskClickAction(View taskView, TaskInfo task);

	void onTaskClickContent(View taskView, TaskInfo task);

	void onTaskSelectRequested(View taskView, TaskInfo task);

	void onTaskRocket(View taskView, TaskInfo task);

	/**
	 * NewTaskView passes whether the task's mTaskState equals 2.
	 */
	void onTaskDownload(View taskView, TaskInfo task, boolean isPaused);

	/**
	 * NewTaskView always passes false here.
	 */
	void onTaskPcAssist(View taskView, TaskInfo task, boolean isResume);

	void onEnstrustCheck(View taskView, TaskInfo task);

	void onTaskIconClick(View taskView, TaskInfo task);

	void onTaskCheckChanged(View taskView, TaskInfo task);

	void setCanShowDialog(boolean canShow);

	boolean removeTaskRecord(int taskId);
}
