/*
 * Cancel button of the add-site dialog in AddAddressActivity. It only dismisses the shared dialog,
 * leaving both input fields and savedList untouched.
 */
package com.cyvolio.downloadprovider.app;

import android.view.View;

class UrlCancelClickListener implements View.OnClickListener {
	final AddAddressActivity activity;

	UrlCancelClickListener(AddAddressActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.dialog.dismiss();
	}
}
