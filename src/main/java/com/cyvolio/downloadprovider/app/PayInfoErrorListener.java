package com.cyvolio.downloadprovider.app;

import android.content.DialogInterface;

/**
 * Retry button of the dialog for a refused pay request: sends the same request again.
 */
class PayInfoErrorListener implements DialogInterface.OnClickListener {
	final PaymentOrderActivity activity;

	PayInfoErrorListener(PaymentOrderActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		activity.dismissOrderDialog();
		activity.canExit = false;
		activity.payEnabled = false;
		if (activity.payStyle == 0)
			activity.requestPaymentWithRange(activity.userId, activity.baseMonths, activity.extraDays);
		else
			activity.requestPayment(activity.userId, activity.monthCount);
	}
}
