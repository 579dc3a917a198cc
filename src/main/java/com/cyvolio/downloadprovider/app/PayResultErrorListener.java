/*
 * Retry handler for the dialog of a refused order-page request. It closes the dialog, blocks
 * exiting and paying while the request runs, and resends the request according to payStyle.
 */
package com.cyvolio.downloadprovider.app;

import android.content.DialogInterface;

/**
 * Retry button of the dialog for a refused order page request: sends the same request again.
 */
class PayResultErrorListener implements DialogInterface.OnClickListener {
	final PaymentOrderActivity activity;

	PayResultErrorListener(PaymentOrderActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		activity.dismissOrderDialog();
		activity.canExit = false;
		activity.payEnabled = false;
		// Style 0 sends the base months with extra days; every other style sends the plain month
		// count.
		if (activity.payStyle == 0)
			activity.requestWapPaymentWithRange(activity.userId, activity.baseMonths, activity.extraDays);
		else
			activity.requestWapPayment(activity.userId, activity.monthCount);
	}
}
