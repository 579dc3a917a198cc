/*
 * Enter in the address field submits once per press: only the key-up calls submitInput. Both the
 * press and the release are consumed, so the field never receives the Enter key itself.
 */
package com.cyvolio.downloadprovider.app;

import android.view.KeyEvent;
import android.view.View;

class InputKeyListener implements View.OnKeyListener {
	final AddressInputActivity activity;

	InputKeyListener(AddressInputActivity activity) {
		this.activity = activity;
	}

	public boolean onKey(View v, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_ENTER) {
			if (event.getAction() == KeyEvent.ACTION_UP)
				activity.submitInput();
			return true;
		}
		return false;
	}
}
