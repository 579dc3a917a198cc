/*
 * Back on the task dialog calls dismissTaskDialog on both the press and the release, and is
 * consumed each time. All other keys pass through as usual.
 */
package com.cyvolio.downloadprovider.app;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * The loading dialog cannot be cancelled, but Back still closes it.
 */
class LoadingDialogKeyListener implements DialogInterface.OnKeyListener {
	final HomePageActivity activity;

	LoadingDialogKeyListener(HomePageActivity activity) {
		this.activity = activity;
	}

	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return false;
		}
		activity.dismissTaskDialog();
		return true;
	}
}
