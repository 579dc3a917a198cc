/*
 * Adds nothing to ErrorCode0Listener; the constructor simply passes the activity up.
 */
package com.cyvolio.downloadprovider.app;

/**
 * Retry button of the dialog for pay result code 5: sends the same payment again, as code 0's does.
 */
class ErrorCode5Listener extends ErrorCode0Listener {
	ErrorCode5Listener(PaymentOrderActivity activity) {
		super(activity);
	}
}
