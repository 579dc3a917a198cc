/*
 * Closes the message dialog on any button, then forwards the same dialog and button index to the
 * caller's listener if there is one. Callers get the click without dismissing the dialog
 * themselves.
 */
package com.cyvolio.downloadprovider.app;

import android.content.DialogInterface;

/**
 * The message dialog's button: closes the dialog, then passes the click on to the caller's
 * listener when there is one.
 */
class MessageClickListener implements DialogInterface.OnClickListener {
	final BaseActivity activity;
	private final DialogInterface.OnClickListener listener;

	MessageClickListener(BaseActivity activity, DialogInterface.OnClickListener listener) {
		this.activity = activity;
		this.listener = listener;
	}

	public void onClick(DialogInterface dialog, int which) {
		// The dialog is dismissed before the null check, so it closes even when no listener was
		// given.
		dialog.dismiss();
		if (listener != null) {
			listener.onClick(dialog, which);
		}
	}
}
