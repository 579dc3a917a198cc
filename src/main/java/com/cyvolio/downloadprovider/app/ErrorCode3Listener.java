/*
 * Adds nothing to ErrorCode0Listener; its constructor only passes the activity along.
 */
package com.cyvolio.downloadprovider.app;

/**
 * Retry button of the dialog for pay result code 3: sends the same payment again, as code 0's does.
 */
class ErrorCode3Listener extends ErrorCode0Listener {
	ErrorCode3Listener(PaymentOrderActivity activity) {
		super(activity);
	}
}
