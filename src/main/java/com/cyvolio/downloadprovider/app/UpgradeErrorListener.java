/*
 * Button handler for a dialog on PaymentOrderActivity. A press closes both the order dialog and
 * the task count dialog through the activity.
 */
package com.cyvolio.downloadprovider.app;

import android.content.DialogInterface;

/**
 * Retry button of the dialog shown when the upgrade offer failed to load: loads it again.
 */
class UpgradeErrorListener implements DialogInterface.OnClickListener {
	final PaymentOrderActivity activity;

	UpgradeErrorListener(PaymentOrderActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		activity.dismissOrderDialog();
		activity.dismissTaskCountDialog();
	}
}
