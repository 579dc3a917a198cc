/*
 * Keeps a reference to the address input screen; it overrides no message handling.
 */
package com.cyvolio.downloadprovider.app;

import android.os.Handler;

/**
 * Handler of the address input screen's main thread.
 */
class ActivityHandler extends Handler {
	final AddressInputActivity activity;

	ActivityHandler(AddressInputActivity activity) {
		this.activity = activity;
	}
}
