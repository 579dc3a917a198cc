/*
 * Long-pressing a tile's remove button does nothing and returns false, so the press is not
 * consumed.
 */
package com.cyvolio.downloadprovider.app;

import android.view.View;
import android.view.View.OnLongClickListener;

class ResourceBoxImportButtonLongClickListener implements OnLongClickListener {
	final ResourceBoxImportListAdapter adapter;

	ResourceBoxImportButtonLongClickListener(
			ResourceBoxImportListAdapter adapter) {
		this.adapter = adapter;
	}

	public boolean onLongClick(View v) {
		return false;
	}
}
