/*
 * Dialog button that closes the order screen. It dismisses the order dialog, the upgrade dialog
 * and the static progress dialog, then calls finish.
 */
package com.cyvolio.downloadprovider.app;

import android.content.DialogInterface;

/**
 * Closes the order screen's dialogs and the screen itself.
 */
class PaymentConfirmClickListener implements DialogInterface.OnClickListener {
	final PaymentOrderActivity activity;

	PaymentConfirmClickListener(PaymentOrderActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		activity.dismissOrderDialog();
		activity.dismissUpgradeDialog();
		PaymentOrderActivity.dismissProgressDialog3();
		activity.finish();
	}
}
