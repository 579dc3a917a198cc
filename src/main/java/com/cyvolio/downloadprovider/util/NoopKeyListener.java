/*
 * Returning true marks every key event as consumed, back included, so the dialog never handles it.
 */
package com.cyvolio.downloadprovider.util;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * Swallows every key, so the dialog can only be left through its button.
 */
class NoopKeyListener implements DialogInterface.OnKeyListener {

	NoopKeyListener() {
	}

	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		return true;
	}
}
