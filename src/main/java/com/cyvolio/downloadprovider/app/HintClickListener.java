/*
 * Click listener on AddAddressActivity's hint that hides the tapped view, removes its background
 * and calls saveFlag(true).
 */
package com.cyvolio.downloadprovider.app;

import android.view.View;

/**
 * A tap on the hint hides it for good.
 */
class HintClickListener implements View.OnClickListener {
	final AddAddressActivity activity;

	HintClickListener(AddAddressActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		v.setVisibility(View.GONE);
		v.setBackgroundDrawable(null);
		activity.saveFlag(true);
	}
}
