/*
 * Starts the order screen with the paystyle extra set to 2, then finishes this screen, so going
 * back does not return here.
 */
package com.cyvolio.downloadprovider.app;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

/**
 * Confirm button of the third-party pay screen: goes on to the order screen to buy membership, then
 * closes.
 */
class PayConfirmListener implements OnClickListener {
	final OpenPaymentOrderActivity activity;

	PayConfirmListener(OpenPaymentOrderActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		Intent intent = new Intent(activity, PaymentOrderActivity.class);
		intent.putExtra("paystyle", 2);
		activity.startActivity(intent);
		activity.finish();
	}
}
