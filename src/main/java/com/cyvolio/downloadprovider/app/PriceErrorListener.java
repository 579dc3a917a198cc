/*
 * Dialog click handler that, whichever button was pressed, dismisses the payment screen's order
 * dialog and then its task count dialog.
 */
package com.cyvolio.downloadprovider.app;

import android.content.DialogInterface;

/**
 * Retry button of the dialog shown when the price table failed to load: loads it again.
 */
class PriceErrorListener implements DialogInterface.OnClickListener {
	final PaymentOrderActivity activity;

	PriceErrorListener(PaymentOrderActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		activity.dismissOrderDialog();
		activity.dismissTaskCountDialog();
	}
}
