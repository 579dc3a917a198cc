/*
 * Adds nothing to ErrorCode0Listener; the constructor only passes the activity up.
 */
package com.cyvolio.downloadprovider.app;

/**
 * Retry button of the dialog for pay result code 1: sends the same payment again, as code 0's does.
 */
class ErrorCode1Listener extends ErrorCode0Listener {
	ErrorCode1Listener(PaymentOrderActivity activity) {
		super(activity);
	}
}
