/*
 * Dismiss handler that clears urlList and nameList together, whether the dialog was dismissed or
 * cancelled, so neither list keeps entries the other dropped.
 */
package com.cyvolio.downloadprovider.app;

import android.content.DialogInterface;

/**
 * Closing the batch progress dialog drops the URLs still queued, so the chain stops.
 */
class ProgressDismissListener implements DialogInterface.OnDismissListener {
	final BaseActivity activity;

	ProgressDismissListener(BaseActivity activity) {
		this.activity = activity;
	}

	public void onDismiss(DialogInterface dialog) {
		activity.urlList.clear();
		activity.nameList.clear();
	}
}
