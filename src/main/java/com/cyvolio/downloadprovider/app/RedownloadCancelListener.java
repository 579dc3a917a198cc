/*
 * Cancel handler that only tells the home activity to dismiss its redownload dialog, the same step
 * the confirm button takes first.
 */
package com.cyvolio.downloadprovider.app;

import android.content.DialogInterface;

/**
 * The redownload offer was cancelled.
 */
class RedownloadCancelListener implements DialogInterface.OnCancelListener {
	final HomePageActivity activity;

	RedownloadCancelListener(HomePageActivity activity) {
		this.activity = activity;
	}

	public void onCancel(DialogInterface dialog) {
		activity.dismissRedownloadDialog();
	}
}
