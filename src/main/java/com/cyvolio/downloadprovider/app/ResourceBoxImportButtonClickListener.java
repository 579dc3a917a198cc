/*
 * Handles a tap on a tile's remove button: it reads the Integer position tag the adapter set and
 * asks the activity to remove that site.
 */
package com.cyvolio.downloadprovider.app;

import android.view.View;
import android.view.View.OnClickListener;

class ResourceBoxImportButtonClickListener implements OnClickListener {
	final ResourceBoxImportListAdapter adapter;

	ResourceBoxImportButtonClickListener(ResourceBoxImportListAdapter adapter) {
		this.adapter = adapter;
	}

	public void onClick(View v) {
		Integer position = (Integer) v.getTag();
		adapter.activity.removeSite(position.intValue());
	}
}
