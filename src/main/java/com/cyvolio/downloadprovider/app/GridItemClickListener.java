/*
 * Item click listener of the site grid that works differently in edit mode and in normal mode.
 */
package com.cyvolio.downloadprovider.app;

import android.view.View;
import android.widget.AdapterView;

import com.cyvolio.downloadprovider.model.SiteNavigation;

class GridItemClickListener implements AdapterView.OnItemClickListener {
	final NavigateGridView gridView;

	GridItemClickListener(NavigateGridView gridView) {
		this.gridView = gridView;
	}

	/**
	 * In edit mode a tap marks or unmarks the site for deletion; otherwise it opens the site.
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// A position outside items is ignored, so cells beyond the loaded sites do nothing.
		if (position >= gridView.items.size()) {
			return;
		}
		if (gridView.isInEditMode()) {
			// The mark flips, false to true or true to false, and the adapter then redraws the
			// cells.
			boolean selected = ((Boolean) gridView.selections.get(position)).booleanValue();
			gridView.selections.set(position, Boolean.valueOf(!selected));
			gridView.adapter.notifyDataSetChanged();
		} else if (gridView.listener != null) {
			gridView.listener.onSiteClick(((SiteNavigation) gridView.items.get(position)).getUrl());
		}
	}
}
