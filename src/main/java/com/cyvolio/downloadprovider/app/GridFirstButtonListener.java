/*
 * First add button of the grid; it reports an add that is not a first time, and does nothing
 * without an itemListener.
 */
package com.cyvolio.downloadprovider.app;

import android.view.View;

class GridFirstButtonListener implements View.OnClickListener {
	final NavigateGridView gridView;

	GridFirstButtonListener(NavigateGridView gridView) {
		this.gridView = gridView;
	}

	public void onClick(View v) {
		if (gridView.itemListener != null) {
			gridView.itemListener.onAddSiteClick(false);
		}
	}
}
