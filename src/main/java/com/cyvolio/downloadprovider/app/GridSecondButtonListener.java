/*
 * Second add button of the grid; it reports a first-time add, which can lead to the import tip
 * first.
 */
package com.cyvolio.downloadprovider.app;

import android.view.View;

class GridSecondButtonListener implements View.OnClickListener {
	final NavigateGridView gridView;

	GridSecondButtonListener(NavigateGridView gridView) {
		this.gridView = gridView;
	}

	public void onClick(View v) {
		if (gridView.itemListener != null) {
			gridView.itemListener.onAddSiteClick(true);
		}
	}
}
