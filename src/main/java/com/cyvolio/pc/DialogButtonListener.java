/*
 * Confirm-button handler for ConfirmDialog: it closes the dialog, then runs the listener stored as
 * the button's tag, passing 0 as which.
 */
package com.cyvolio.pc;

import android.content.DialogInterface;
import android.view.View;

class DialogButtonListener
	implements View.OnClickListener
{
	final ConfirmDialog dialog;

	DialogButtonListener(ConfirmDialog dialog)
	{ this.dialog = dialog; }

	public void onClick(View view)
	{
		DialogInterface.OnClickListener listener = (DialogInterface.OnClickListener)dialog.confirmButton.getTag();
		dialog.dismiss();
		listener.onClick(dialog, 0);
	}
}
