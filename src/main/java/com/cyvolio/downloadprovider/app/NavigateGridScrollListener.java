/*
 * Two no-argument callbacks that mark the start and the end of the grid's edit mode.
 */
package com.cyvolio.downloadprovider.app;

/**
 * Told when a NavigateGridView enters and leaves edit mode, so the host can stop and resume
 * paging while the grid is edited.
 */
public interface NavigateGridScrollListener {
	void onEditStarted();

	void onEditFinished();
}
