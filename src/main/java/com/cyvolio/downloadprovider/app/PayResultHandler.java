/*
 * Turns the pay app's result message into UI state on the order screen, undoing the exit and pay
 * lock that a retry sets.
 */
package com.cyvolio.downloadprovider.app;

import android.os.Handler;
import android.os.Message;

/**
 * The pay app's result (message 1, arg1 = result code, obj = message): the screen is unlocked and
 * the result shown in its dialog.
 */
class PayResultHandler extends Handler {
	final PaymentOrderActivity activity;

	PayResultHandler(PaymentOrderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// Other codes are ignored, and so is a result that arrives while the screen is finishing,
		// so nothing is drawn on a closing activity.
		if (msg.what != 1 || activity.isFinishing())
			return;
		// Exit and pay are re-enabled and the loading view is hidden before the dialog shows the
		// result code and text.
		activity.canExit = true;
		activity.payEnabled = true;
		activity.hideLoading();
		activity.enableButtons();
		activity.showErrorDialog(msg.arg1, (String) msg.obj);
	}
}
