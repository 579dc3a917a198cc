/*
 * Bridges a View click to the DialogInterface listener style, passing along the dialog and the
 * button code.
 */
package com.cyvolio.downloadprovider.util.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;

/**
 * A dialog button: tells the caller's listener, if any, which button was pressed, then closes the
 * dialog.
 */
class DialogButtonListener implements View.OnClickListener {
	private final Dialog dialog;
	private final DialogInterface.OnClickListener listener;
	private final int which;

	DialogButtonListener(Dialog dialog, DialogInterface.OnClickListener listener, int which) {
		this.dialog = dialog;
		this.listener = listener;
		this.which = which;
	}

	public void onClick(View v) {
		// The listener runs before dismiss, so it can still read the dialog's views. With a null
		// listener the click only closes the dialog.
		if (listener != null)
			listener.onClick(dialog, which);
		dialog.dismiss();
	}
}
