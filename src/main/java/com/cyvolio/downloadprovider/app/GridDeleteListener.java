/*
 * Delete button of the grid's edit mode, which reads items and selections as parallel lists by
 * index.
 */
package com.cyvolio.downloadprovider.app;

import android.view.View;

import com.cyvolio.downloadprovider.model.SiteNavigation;
import com.cyvolio.downloadprovider.model.WebSiteInfoManager;

class GridDeleteListener implements View.OnClickListener {
	final NavigateGridView gridView;

	GridDeleteListener(NavigateGridView gridView) {
		this.gridView = gridView;
	}

	/**
	 * Deletes the marked sites that may be deleted, then leaves edit mode (which reloads the list).
	 */
	public void onClick(View v) {
		WebSiteInfoManager manager = WebSiteInfoManager.getInstance(gridView.hostActivity);
		// The loop stops at the shorter of the two lists, so neither list is read past its end.
		for (int i = 0; i < gridView.items.size() && i < gridView.selections.size(); i++) {
			SiteNavigation site = (SiteNavigation) gridView.items.get(i);
			// Marked sites that are not deletable are kept.
			if (((Boolean) gridView.selections.get(i)).booleanValue() && site.isDeletable()) {
				manager.deleteWebSiteInfo(site.getId());
			}
		}
		gridView.resetState();
	}
}
