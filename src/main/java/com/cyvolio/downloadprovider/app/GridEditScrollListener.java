/*
 * Edit-mode listener of the navigate grid that turns PageIndexActivity's pageScroller off when
 * editing starts and back on when it ends.
 */
package com.cyvolio.downloadprovider.app;

/**
 * While the grid is edited, the pages do not scroll.
 */
class GridEditScrollListener implements NavigateGridScrollListener {
	final PageIndexActivity activity;

	GridEditScrollListener(PageIndexActivity activity) {
		this.activity = activity;
	}

	public void onEditStarted() {
		activity.pageScroller.setEnabled(false);
	}

	public void onEditFinished() {
		activity.pageScroller.setEnabled(true);
	}
}
