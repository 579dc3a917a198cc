/*
 * Click handler of the address input screen; nothing else is reset, so focus and the rest of the
 * screen stay as they were.
 */
package com.cyvolio.downloadprovider.app;

import android.view.View;

/**
 * On the X of the search mode: the typed text is cleared.
 */
class SearchClickListener implements View.OnClickListener {
	final AddressInputActivity activity;

	SearchClickListener(AddressInputActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.urlInput.setText("");
	}
}
