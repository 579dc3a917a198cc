/*
 * Key listener that consumes the back key by returning true for both its down and up events; every
 * other key returns false and gets the dialog's normal handling.
 */
package com.cyvolio.downloadprovider.app;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * Back does not close the progress while a redownload runs.
 */
class RedownloadProgressKeyListener implements DialogInterface.OnKeyListener {
	final HomePageActivity activity;

	RedownloadProgressKeyListener(HomePageActivity activity) {
		this.activity = activity;
	}

	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		return keyCode == KeyEvent.KEYCODE_BACK;
	}
}
