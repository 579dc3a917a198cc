package com.cyvolio.downloadprovider.payment;

/**
 * Told on the main thread of each answer from PaymentRequest.
 */
public interface PaymentCallback {
	void onPriceResult(PriceResult result);

	void onUpgradeResult(UpgradeResult result);

	/** The answer to a "safe" (pay app) request. */
	void onPayInfoResult(PayInfoResult result);

	/** The answer to a "wap" (order web page) request. */
	void onWapPayResult(PayInfoResult result);
}
