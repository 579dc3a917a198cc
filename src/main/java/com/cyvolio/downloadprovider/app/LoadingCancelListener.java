/*
 * Cancelling the browser's loading dialog calls the activity's dismissLoadingDialog.
 */
package com.cyvolio.downloadprovider.app;

import android.content.DialogInterface;

class LoadingCancelListener implements DialogInterface.OnCancelListener {
	final NewBtBrowserActivity activity;

	LoadingCancelListener(NewBtBrowserActivity activity) {
		this.activity = activity;
	}

	public void onCancel(DialogInterface dialog) {
		activity.dismissLoadingDialog();
	}
}
