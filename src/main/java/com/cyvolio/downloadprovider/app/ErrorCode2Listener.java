/*
 * Adds nothing to ErrorCode0Listener; the constructor only hands the activity up.
 */
package com.cyvolio.downloadprovider.app;

/**
 * Retry button of the dialog for pay result code 2: sends the same payment again, as code 0's does.
 */
class ErrorCode2Listener extends ErrorCode0Listener {
	ErrorCode2Listener(PaymentOrderActivity activity) {
		super(activity);
	}
}
