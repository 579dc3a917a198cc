/*
 * Scroll listener for the task list. It keeps activity.isScrolling in step with the list's scroll
 * state, which the poller and the task observers check before they redraw, and it redraws the
 * visible rows once scrolling stops.
 */
package com.cyvolio.downloadprovider.app;

import android.widget.AbsListView;

/**
 * Rows are not redrawn while the list scrolls; they are once it stops.
 */
class TaskListScrollListener implements AbsListView.OnScrollListener {
	final HomePageActivity activity;

	TaskListScrollListener(HomePageActivity activity) {
		this.activity = activity;
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Any state other than idle, whether touch scrolling or a fling, counts as scrolling.
		activity.isScrolling = scrollState != SCROLL_STATE_IDLE;
		if (!activity.isScrolling) {
			activity.refreshTaskList(false);
		}
	}

	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
