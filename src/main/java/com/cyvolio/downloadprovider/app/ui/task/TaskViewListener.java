/*
 * NewTaskView implements this and forwards the click as onTaskClickAction.
 */
package com.cyvolio.downloadprovider.app.ui.task;

/**
 * Told when the action button of a NormalTaskView is clicked.
 */
public interface TaskViewListener {
	void onActionClick(NormalTaskView view);
}
