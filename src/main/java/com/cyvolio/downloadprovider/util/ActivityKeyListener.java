package com.cyvolio.downloadprovider.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * Back on the dialog finishes its activity.
 */
class ActivityKeyListener implements DialogInterface.OnKeyListener {
	private final Activity activity;

	ActivityKeyListener(Activity a) {
		activity = a;
	}

	public boolean onKey(DialogInterface dialoginterface, int keyCode, KeyEvent keyevent) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			activity.finish();
		}
		return false;
	}
}
