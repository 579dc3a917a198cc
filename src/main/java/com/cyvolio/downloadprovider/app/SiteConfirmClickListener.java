/*
 * Confirm button of AddWebSiteAddPageActivity.
 */
package com.cyvolio.downloadprovider.app;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * Adds every listed site that is not added yet.
 */
class SiteConfirmClickListener implements OnClickListener {
	final AddWebSiteAddPageActivity activity;

	SiteConfirmClickListener(AddWebSiteAddPageActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		for (int i = 0; i < activity.itemsAll.size(); i++) {
			// itemsAll and selectedState are read at the same index, so selectedState must hold a
			// flag for every item; a false flag marks a site to collect.
			if (!((Boolean) activity.selectedState.get(i)).booleanValue()) {
				activity.selectedItems.add(activity.itemsAll.get(i));
			}
		}
		// startScan runs only when selectedItems holds at least one site.
		if (activity.selectedItems.size() > 0) {
			activity.startScan();
		}
	}
}
