/*
 * Flips the add mark on the tapped row of the current list and redraws the list. Rows for sites
 * already saved return early and keep their mark unchanged.
 */
package com.cyvolio.downloadprovider.app;

import android.view.View;
import android.widget.AdapterView;

import com.cyvolio.downloadprovider.model.CategoryItem;

/**
 * A tapped site not saved yet is marked or unmarked for adding.
 */
class ListItemClickListener implements AdapterView.OnItemClickListener {
	final AddAddressActivity activity;

	ListItemClickListener(AddAddressActivity activity) {
		this.activity = activity;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		CategoryItem item = (CategoryItem) activity.currentList.get(position);
		if (activity.isAlreadyAdded(item))
			return;
		item.setAdded(!item.isAdded());
		activity.adapter.notifyDataSetChanged();
	}
}
