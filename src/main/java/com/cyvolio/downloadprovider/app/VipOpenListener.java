/*
 * Positive button of the VIP offer dialog on HomePageActivity. Unlike
 * UserInfoActivity.openPayment, it sends no fromuserinfo extra and does not wait for a result.
 */
package com.cyvolio.downloadprovider.app;

import android.content.DialogInterface;
import android.content.Intent;

class VipOpenListener implements DialogInterface.OnClickListener {
	final HomePageActivity activity;

	VipOpenListener(HomePageActivity activity) {
		this.activity = activity;
	}

	/**
	 * "立即开通" opens the payment screen for a new membership (paystyle 2).
	 */
	public void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent(activity, PaymentOrderActivity.class);
		intent.putExtra("paystyle", 2);
		// The payment screen is started first; the offer dialog is closed afterwards.
		activity.startActivity(intent);
		activity.dismissVipDialog();
	}
}
