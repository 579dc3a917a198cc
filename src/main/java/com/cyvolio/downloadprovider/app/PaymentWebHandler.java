/*
 * Runs the same loop as the order screen's spinner but faster: each message 0 adds 30 degrees, so
 * a full turn takes twelve steps, 1.2 seconds.
 */
package com.cyvolio.downloadprovider.app;

import android.os.Handler;
import android.os.Message;

/**
 * Turns the payment page's loading image a step every 100 ms while the page loads.
 */
class PaymentWebHandler extends Handler {
	final PaymentWebActivity activity;

	PaymentWebHandler(PaymentWebActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what != 0 || !activity.isLoading)
			return;
		activity.loadingImageView.setRotation((activity.loadingImageView.getRotation() + 30f) % 360f);
		// Removing pending 0s keeps a single loop running however often it is started.
		removeMessages(0);
		sendEmptyMessageDelayed(0, 100L);
	}
}
