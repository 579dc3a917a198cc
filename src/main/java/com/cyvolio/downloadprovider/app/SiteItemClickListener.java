/*
 * Passes each item click from a list on to the adapter of the given AddWebSiteAddPageActivity,
 * with the same parent, view, position and id.
 */
package com.cyvolio.downloadprovider.app;

import android.view.View;
import android.widget.AdapterView;

class SiteItemClickListener implements AdapterView.OnItemClickListener {
	final AddWebSiteAddPageActivity activity;

	SiteItemClickListener(AddWebSiteAddPageActivity activity) {
		this.activity = activity;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The adapter is read from the activity on every click, so an adapter set after this
		// listener was made still gets the clicks.
		activity.adapter.onItemClick(parent, view, position, id);
	}
}
