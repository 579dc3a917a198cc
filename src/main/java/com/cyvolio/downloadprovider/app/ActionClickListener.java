/*
 * Submits whatever the address input screen holds when its action button is tapped, through the
 * screen's own submitInput.
 */
package com.cyvolio.downloadprovider.app;

import android.view.View;

class ActionClickListener implements View.OnClickListener {
	final AddressInputActivity activity;

	ActionClickListener(AddressInputActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.submitInput();
	}
}
