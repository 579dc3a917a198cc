/*
 * Confirm button of the add-address screen. It walks addressList and writes each newly marked site
 * to WebSiteInfoManager. Then it finishes the screen, whether or not anything was saved.
 */
package com.cyvolio.downloadprovider.app;

import android.view.View;

import com.cyvolio.downloadprovider.model.CategoryItem;
import com.cyvolio.downloadprovider.model.SiteNavigation;
import com.cyvolio.downloadprovider.model.WebSiteInfoManager;

/**
 * The marked sites not saved yet are saved, and the screen closes.
 */
class ConfirmClickListener implements View.OnClickListener {
	final AddAddressActivity activity;

	ConfirmClickListener(AddAddressActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		WebSiteInfoManager manager = WebSiteInfoManager.getInstance(activity);
		for (Object o : activity.addressList) {
			CategoryItem item = (CategoryItem) o;
			// isAlreadyAdded skips sites saved before, so confirming twice doesn't write
			// duplicates; unmarked items are never written.
			if (item.isAdded() && !activity.isAlreadyAdded(item))
				manager.addWebSiteInfo(new SiteNavigation(item.getName(), item.getSmallIcon(), item.getUrl(), 1, 1, 0).toContentValues());
		}
		activity.finish();
	}
}
