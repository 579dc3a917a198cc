/*
 * Closes the add-address screen when its back control is tapped; finishing is all it does.
 */
package com.cyvolio.downloadprovider.app;

import android.view.View;

class AddressBackClickListener implements View.OnClickListener {
	final AddAddressActivity activity;

	AddressBackClickListener(AddAddressActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.finish();
	}
}
