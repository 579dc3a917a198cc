/*
 * Runnable fired by the task poller. It shares isScrolling with TaskListScrollListener, so a tick
 * skipped during scrolling is made up when that listener redraws on stop.
 */
package com.cyvolio.downloadprovider.app;

/**
 * Redraws the rows on screen on every tick of the task poller, unless the list is scrolling.
 */
class TaskPollingCallback implements Runnable {
	final HomePageActivity activity;

	TaskPollingCallback(HomePageActivity activity) {
		this.activity = activity;
	}

	public void run() {
		if (!activity.isScrolling) {
			activity.refreshTaskList(false);
		}
	}
}
