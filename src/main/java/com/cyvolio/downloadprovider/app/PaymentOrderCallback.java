/*
 * Adapts the billing PaymentCallback to PaymentOrderActivity. Each of the four results goes to its
 * matching handler method. A result is dropped when the activity is finishing, so late answers do
 * not reach a closing screen.
 */
package com.cyvolio.downloadprovider.app;

import com.cyvolio.downloadprovider.payment.PayInfoResult;
import com.cyvolio.downloadprovider.payment.PaymentCallback;
import com.cyvolio.downloadprovider.payment.PriceResult;
import com.cyvolio.downloadprovider.payment.UpgradeResult;

/**
 * Hands the billing answers to the order screen, unless it is already closing.
 */
class PaymentOrderCallback implements PaymentCallback {
	final PaymentOrderActivity activity;

	PaymentOrderCallback(PaymentOrderActivity activity) {
		this.activity = activity;
	}

	public void onPriceResult(PriceResult result) {
		if (!activity.isFinishing())
			activity.handlePriceResult(result);
	}

	public void onUpgradeResult(UpgradeResult result) {
		if (!activity.isFinishing())
			activity.handleUpgradeResult(result);
	}

	public void onPayInfoResult(PayInfoResult result) {
		if (!activity.isFinishing())
			activity.handlePayInfo(result);
	}

	/**
	 * The WAP pay result goes to handlePayResult, while onPayInfoResult, which has the same result
	 * type, goes to handlePayInfo.
	 */
	public void onWapPayResult(PayInfoResult result) {
		if (!activity.isFinishing())
			activity.handlePayResult(result);
	}
}
