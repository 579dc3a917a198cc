/*
 * Cancel button that finishes the pay activity; no result is set and nothing else is done.
 */
package com.cyvolio.downloadprovider.app;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * Cancel button of the third-party pay screen: closes it.
 */
class PayCancelListener implements OnClickListener {
	final OpenPaymentOrderActivity activity;

	PayCancelListener(OpenPaymentOrderActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.finish();
	}
}
