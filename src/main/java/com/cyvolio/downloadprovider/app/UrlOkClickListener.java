/*
 * OK button of the add-site dialog. It checks both inputs, stores the site through
 * WebSiteInfoManager, then reloads the activity's savedList from the store before closing.
 */
package com.cyvolio.downloadprovider.app;

import android.view.View;

import com.cyvolio.downloadprovider.model.SiteNavigation;
import com.cyvolio.downloadprovider.model.WebSiteInfoManager;

/**
 * Saves the site typed in the dialog (name and address) and closes the dialog.
 */
class UrlOkClickListener implements View.OnClickListener {
	final AddAddressActivity activity;

	UrlOkClickListener(AddAddressActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		String name = activity.nameInput.getText().toString().trim();
		String url = activity.urlInput.getText().toString().trim();
		if (name.length() == 0 || url.length() == 0 || url.equals("http://"))
			return;
		// The fixed 1, 1, 0 given to SiteNavigation go into every saved row unchanged.
		WebSiteInfoManager.getInstance(activity).addWebSiteInfo(new SiteNavigation(name, null, url, 1, 1, 0).toContentValues());
		// savedList is reloaded from the manager rather than appended to, so it matches what was
		// stored.
		activity.savedList = WebSiteInfoManager.getInstance(activity).getWebSiteInfoList();
		activity.dialog.dismiss();
	}
}
