/*
 * Edit button of the site grid, which switches NavigateGridView into edit mode.
 */
package com.cyvolio.downloadprovider.app;

import android.view.View;

import com.cyvolio.downloadprovider.model.SiteNavigation;

class GridEditListener implements View.OnClickListener {
	final NavigateGridView gridView;

	GridEditListener(NavigateGridView gridView) {
		this.gridView = gridView;
	}

	/**
	 * Enters edit mode: the overlay shows (isInEditMode turns true), the add buttons are off, every
	 * site shows its mark and none is marked yet.
	 */
	public void onClick(View v) {
		gridView.firstButton.setEnabled(false);
		gridView.secondButton.setEnabled(false);
		gridView.contentLayout.setVisibility(View.VISIBLE);
		for (int i = 0; i < gridView.items.size(); i++) {
			((SiteNavigation) gridView.items.get(i)).setShow(true);
			// selections is set by index, so it must already hold at least as many entries as
			// items; set never makes a list longer.
			gridView.selections.set(i, Boolean.FALSE);
		}
		// scrollListener is optional; when PageIndexActivity has set one, page scrolling stops
		// here.
		if (gridView.scrollListener != null) {
			gridView.scrollListener.onEditStarted();
		}
		gridView.adapter.notifyDataSetChanged();
	}
}
