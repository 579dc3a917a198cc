/*
 * Dialog button on the payment order screen. It closes the order dialog and makes the screen's
 * buttons usable again.
 */
package com.cyvolio.downloadprovider.app;

import android.content.DialogInterface;

/**
 * Closes the order screen's dialog and stays on the screen.
 */
class CancelClickListener implements DialogInterface.OnClickListener {
	final PaymentOrderActivity activity;

	CancelClickListener(PaymentOrderActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		activity.dismissOrderDialog();
		// The buttons are re-enabled so the user can pick another action after backing out of the
		// dialog.
		activity.enableButtons();
	}
}
