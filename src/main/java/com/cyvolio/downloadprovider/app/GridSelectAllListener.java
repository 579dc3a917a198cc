/*
 * Select-all toggle of the grid's edit mode.
 */
package com.cyvolio.downloadprovider.app;

import android.view.View;

class GridSelectAllListener implements View.OnClickListener {
	final NavigateGridView gridView;

	GridSelectAllListener(NavigateGridView gridView) {
		this.gridView = gridView;
	}

	/**
	 * Marks every site, or unmarks them all when every site is already marked.
	 */
	public void onClick(View v) {
		// all is true only when no entry is false; e.g. with two of three sites marked, all is
		// false and every entry becomes true.
		boolean all = !gridView.selections.contains(Boolean.FALSE);
		for (int i = 0; i < gridView.selections.size(); i++) {
			gridView.selections.set(i, Boolean.valueOf(!all));
		}
		gridView.adapter.notifyDataSetChanged();
	}
}
