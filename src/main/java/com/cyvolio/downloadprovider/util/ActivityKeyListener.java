/*
 * Key listener for a dialog tied to an activity. The back key finishes that activity, and
 * returning false still leaves the event to the dialog's own handling.
 */
package com.cyvolio.downloadprovider.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * Back on the dialog finishes its activity.
 */
class ActivityKeyListener implements DialogInterface.OnKeyListener {
	private final Activity activity;

	ActivityKeyListener(Activity activity) {
		this.activity = activity;
	}

	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			activity.finish();
		}
		return false;
	}
}
