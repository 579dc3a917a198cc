/*
 * Opens the tapped download-history site in NewBtBrowserActivity. It reads the row back from the
 * activity's adapter by position and passes its url with true.
 */
package com.cyvolio.downloadprovider.app;

import android.view.View;
import android.widget.AdapterView;

import com.cyvolio.downloadprovider.model.WebSiteInfo;

class ItemClickListener implements AdapterView.OnItemClickListener {
	final AddWebSiteDownloadHistoryActivity activity;

	ItemClickListener(AddWebSiteDownloadHistoryActivity activity) {
		this.activity = activity;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		WebSiteInfo site = (WebSiteInfo) activity.adapter.getItem(position);
		NewBtBrowserActivity.start(activity, site.url, true);
	}
}
