/*
 * Long-pressing a grid tile toggles the activity's edit mode; returning true consumes the press,
 * so no click follows it.
 */
package com.cyvolio.downloadprovider.app;

import android.view.View;
import android.view.View.OnLongClickListener;

class ResourceBoxImportItemLongClickListener implements OnLongClickListener {
	final ResourceBoxImportListAdapter adapter;

	ResourceBoxImportItemLongClickListener(ResourceBoxImportListAdapter adapter) {
		this.adapter = adapter;
	}

	public boolean onLongClick(View view) {
		adapter.activity.toggleEditMode();
		return true;
	}
}
