/*
 * Reuses ErrorCode0Listener's behaviour unchanged and only passes the activity to the superclass
 * constructor.
 */
package com.cyvolio.downloadprovider.app;

/**
 * Retry button of the dialog for a refused pay request: sends the same request again, as code 0's does.
 */
class PayInfoErrorListener extends ErrorCode0Listener {
	PayInfoErrorListener(PaymentOrderActivity activity) {
		super(activity);
	}
}
