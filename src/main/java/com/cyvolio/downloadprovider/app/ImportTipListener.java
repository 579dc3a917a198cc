/*
 * Keeps the tip dialog it was made for and closes that one, not the d it is handed. It then opens
 * the add-site screen with true.
 */
package com.cyvolio.downloadprovider.app;

import android.content.DialogInterface;

import com.cyvolio.downloadprovider.util.dialog.MessageDialog;

/**
 * "Got it" on the import tip closes it and goes on to the import.
 */
class ImportTipListener implements DialogInterface.OnClickListener {
	final PageIndexActivity activity;
	final MessageDialog dialog;

	ImportTipListener(PageIndexActivity activity, MessageDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	public void onClick(DialogInterface d, int which) {
		dialog.dismiss();
		activity.openAddSite(true);
	}
}
