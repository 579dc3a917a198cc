/*
 * Each dismissal of the import dialog, however it is closed, calls markImportShown on the page
 * index screen.
 */
package com.cyvolio.downloadprovider.app;

import android.content.DialogInterface;

class ImportDismissListener implements DialogInterface.OnDismissListener {
	final PageIndexActivity activity;

	ImportDismissListener(PageIndexActivity activity) {
		this.activity = activity;
	}

	public void onDismiss(DialogInterface dialog) {
		activity.markImportShown();
	}
}
