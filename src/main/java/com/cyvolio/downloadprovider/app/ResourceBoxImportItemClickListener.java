/*
 * Passes a tap on a grid tile to the adapter's onItemClick, using the Integer position stored as
 * the tile button's tag.
 */
package com.cyvolio.downloadprovider.app;

import android.view.View;
import android.view.View.OnClickListener;

class ResourceBoxImportItemClickListener implements OnClickListener {
	final ResourceBoxImportListAdapter adapter;

	ResourceBoxImportItemClickListener(ResourceBoxImportListAdapter adapter) {
		this.adapter = adapter;
	}

	public void onClick(View view) {
		Integer pos = (Integer) view.getTag();
		adapter.onItemClick(pos.intValue());
	}
}
