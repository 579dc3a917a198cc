/*
 * Self-repeating spinner. Each message 0 turns the image 45 degrees (315 becomes 0) and queues the
 * next step 500 ms later; clearing loading stops the loop.
 */
package com.cyvolio.downloadprovider.app;

import android.os.Handler;
import android.os.Message;

/**
 * Turns the order screen's loading image a step every 500 ms while it loads.
 */
class PaymentLoadingHandler extends Handler {
	final PaymentOrderActivity activity;

	PaymentLoadingHandler(PaymentOrderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what != 0 || !activity.loading)
			return;
		activity.loadingView.setRotation((activity.loadingView.getRotation() + 45f) % 360f);
		// Pending 0s are removed first so only one stays queued, and repeated starts do not speed
		// up the spin.
		removeMessages(0);
		sendEmptyMessageDelayed(0, 500L);
	}
}
