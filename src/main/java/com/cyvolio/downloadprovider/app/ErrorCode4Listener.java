package com.cyvolio.downloadprovider.app;

import android.content.DialogInterface;

/**
 * Retry button of the dialog for pay result code 4: sends the same payment again.
 */
class ErrorCode4Listener implements DialogInterface.OnClickListener {
	final PaymentOrderActivity activity;

	ErrorCode4Listener(PaymentOrderActivity activity) {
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
