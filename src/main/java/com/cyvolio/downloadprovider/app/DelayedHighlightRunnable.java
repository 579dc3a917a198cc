/*
 * Holds a task id until the Runnable runs, then passes it to the task list's showSelection.
 */
package com.cyvolio.downloadprovider.app;

/**
 * Scrolls to the highlighted task and expands it.
 */
class DelayedHighlightRunnable implements Runnable {
	final HomePageActivity activity;
	private final int taskId;

	DelayedHighlightRunnable(HomePageActivity activity, int taskId) {
		this.activity = activity;
		this.taskId = taskId;
	}

	public void run() {
		activity.showSelection(taskId);
	}
}
