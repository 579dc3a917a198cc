/*
 * Tapping the search-engine icon in the address input drops the engine popup below that icon.
 */
package com.cyvolio.downloadprovider.app;

import android.view.View;

/**
 * On the engine icon of the search mode: the engine picker opens below it.
 */
class ClearClickListener implements View.OnClickListener {
	final AddressInputActivity activity;

	ClearClickListener(AddressInputActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.popupWindow.showAsDropDown(v);
	}
}
