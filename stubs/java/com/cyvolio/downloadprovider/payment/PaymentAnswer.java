package com.cyvolio.downloadprovider.payment;

/**
 * Hands one billing answer to its callback on the main thread.
 */
class PaymentAnswer implements Runnable {
	static final int PRICES = 0;
	static final int UPGRADE = 1;
	static final int SAFE_PAY = 2;
	static final int WAP_PAY = 3;

	private final PaymentCallback callback;
	private final int kind;
	private final Object result;

	PaymentAnswer(PaymentCallback callback, int kind, Object result) {
		this.callback = callback;
		this.kind = kind;
		this.result = result;
	}

	public void run() {
		if (callback == null)
			return;
		switch (kind) {
		case PRICES:
			callback.onPriceResult((PriceResult) result);
			break;
		case UPGRADE:
			callback.onUpgradeResult((UpgradeResult) result);
			break;
		case SAFE_PAY:
			callback.onPayInfoResult((PayInfoResult) result);
			break;
		default:
			callback.onWapPayResult((PayInfoResult) result);
			break;
		}
	}
}
