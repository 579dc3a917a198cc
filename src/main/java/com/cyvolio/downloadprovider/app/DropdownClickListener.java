/*
 * The address input's back button finishes the screen and replaces the default exit animation with
 * the page menu's back animations.
 */
package com.cyvolio.downloadprovider.app;

import android.view.View;

import com.cyvolio.downloadprovider.R;

/**
 * The back button closes the screen without an address.
 */
class DropdownClickListener implements View.OnClickListener {
	final AddressInputActivity activity;

	DropdownClickListener(AddressInputActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.finish();
		// overridePendingTransition after finish sets the animation for this exit.
		activity.overridePendingTransition(R.anim.page_menu_back_open, R.anim.page_menu_back_close);
	}
}
