/*
 * Item listener of the engine popup. It saves the picked engine's name as the default and re-reads
 * the selected engine from the manager. It refreshes the icon and the popup's marks, then
 * dismisses the popup.
 */
package com.cyvolio.downloadprovider.app;

import android.view.View;
import android.widget.AdapterView;

import com.cyvolio.downloadprovider.model.SearchEngine;

/**
 * The picked engine becomes the default one; its icon shows in the input.
 */
class EngineClickListener implements AdapterView.OnItemClickListener {
	final AddressInputActivity activity;

	EngineClickListener(AddressInputActivity activity) {
		this.activity = activity;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		SearchEngine engine = (SearchEngine) parent.getAdapter().getItem(position);
		activity.engineManager.setDefaultEngine(engine.getName());
		// The engine is read back from the manager rather than taken from the tapped item, so the
		// screen follows whatever the manager reports as selected.
		activity.searchEngine = activity.engineManager.getSelectedEngine();
		// If the manager reports no selected engine, the old icon stays.
		if (activity.searchEngine != null)
			activity.clearButton.setImageBitmap(activity.searchEngine.getIcon());
		((EngineGridAdapter) parent.getAdapter()).notifyDataSetChanged();
		activity.popupWindow.dismiss();
	}
}
