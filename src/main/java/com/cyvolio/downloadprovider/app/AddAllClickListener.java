/*
 * Collects the shown tab's unadded sites into the screen's selection, then starts the add.
 */
package com.cyvolio.downloadprovider.app;

import android.view.View;
import android.view.View.OnClickListener;

import java.util.List;

/**
 * Adds every site of the current tab that is not added yet; the ones already added stay.
 */
class AddAllClickListener implements OnClickListener {
	final AddWebSitesActivity activity;

	AddAllClickListener(AddWebSitesActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		List sites = activity.getCurrentList();
		List checked = activity.getCurrentChecked();
		// sites and checked run in parallel by index; e.g. 5 sites with 2 checked put 3 into
		// selectedSites.
		for (int i = 0; i < sites.size(); i++) {
			if (!((Boolean) checked.get(i)).booleanValue()) {
				activity.selectedSites.add(sites.get(i));
			}
		}
		// With nothing to add, no add is started.
		if (activity.selectedSites.size() > 0) {
			activity.startAddingSites();
		}
	}
}
