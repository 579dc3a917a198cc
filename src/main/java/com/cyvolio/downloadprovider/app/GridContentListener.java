/*
 * Click listener on the grid's edit overlay that calls resetState, the same way out of edit mode
 * that the delete button uses.
 */
package com.cyvolio.downloadprovider.app;

import android.view.View;

class GridContentListener implements View.OnClickListener {
	final NavigateGridView gridView;

	GridContentListener(NavigateGridView gridView) {
		this.gridView = gridView;
	}

	/**
	 * A tap on the edit overlay leaves edit mode.
	 */
	public void onClick(View v) {
		gridView.resetState();
	}
}
