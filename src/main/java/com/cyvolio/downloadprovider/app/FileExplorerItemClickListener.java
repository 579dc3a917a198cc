/*
 * Item click listener that passes only the tapped position to onEntryClick; the view and the row
 * id are not used.
 */
package com.cyvolio.downloadprovider.app;

import android.view.View;
import android.widget.AdapterView;

class FileExplorerItemClickListener implements AdapterView.OnItemClickListener {
	final FileExplorerActivity activity;

	FileExplorerItemClickListener(FileExplorerActivity activity) {
		this.activity = activity;
	}

	public void onItemClick(AdapterView parent, View view, int position, long id) {
		activity.onEntryClick(position);
	}
}
