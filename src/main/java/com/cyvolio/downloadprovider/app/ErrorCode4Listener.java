/*
 * Adds nothing to ErrorCode0Listener; the constructor only passes the activity to it.
 */
package com.cyvolio.downloadprovider.app;

/**
 * Retry button of the dialog for pay result code 4: sends the same payment again, as code 0's does.
 */
class ErrorCode4Listener extends ErrorCode0Listener {
	ErrorCode4Listener(PaymentOrderActivity activity) {
		super(activity);
	}
}
