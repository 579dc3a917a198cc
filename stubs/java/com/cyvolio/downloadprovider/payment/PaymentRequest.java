package com.cyvolio.downloadprovider.payment;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Stands in for the billing server, which this build cannot reach: every answer is "unpaid". There
 * is no upgrade offer, no price table unless one is set, and no pay request is ever accepted, so no
 * order is made and no membership changes. Answers reach the callback on the main thread.
 */
public class PaymentRequest {
	static final String ORDER_PAGE = "http://pay.vip.example/order";
	static final int UNAVAILABLE = 1;
	static final String UNAVAILABLE_MESSAGE = "支付服务暂不可用";

	/** The price table, when one is known (12 entries, i + 1 months each); none by default. */
	private static double[] prices;

	private final Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * Sets the price table that price requests answer with; payment itself stays refused.
	 */
	public static void setPrices(double[] table) {
		prices = table;
	}

	public void requestPrices(String userId, PaymentCallback callback, Activity activity) {
		PriceResult result = new PriceResult();
		result.code = prices != null ? 0 : UNAVAILABLE;
		result.message = prices != null ? null : UNAVAILABLE_MESSAGE;
		result.prices = prices;
		handler.post(new PaymentAnswer(callback, PaymentAnswer.PRICES, result));
	}

	public void requestUpgradeInfo(String userId, PaymentCallback callback, Activity activity) {
		UpgradeResult result = new UpgradeResult();
		result.code = 1;
		result.message = UNAVAILABLE_MESSAGE;
		handler.post(new PaymentAnswer(callback, PaymentAnswer.UPGRADE, result));
	}

	public void requestSafePay(String userId, int months, String from, String channel, PaymentCallback callback,
			Activity activity) {
		handler.post(new PaymentAnswer(callback, PaymentAnswer.SAFE_PAY, refused()));
	}

	public void requestSafeUpgradePay(String userId, int baseDays, int extraDays, String from, String channel,
			PaymentCallback callback, Activity activity) {
		handler.post(new PaymentAnswer(callback, PaymentAnswer.SAFE_PAY, refused()));
	}

	public void requestWapPay(String userId, int months, String from, String channel, PaymentCallback callback,
			Activity activity) {
		handler.post(new PaymentAnswer(callback, PaymentAnswer.WAP_PAY, refused()));
	}

	public void requestWapUpgradePay(String userId, int baseDays, int extraDays, String from, String channel,
			PaymentCallback callback, Activity activity) {
		handler.post(new PaymentAnswer(callback, PaymentAnswer.WAP_PAY, refused()));
	}

	/**
	 * The order page for buying or renewing by months.
	 */
	public static String buildOrderUrl(String userId, int productType, int months, String from, String channel) {
		return ORDER_PAGE + "?userid=" + userId + "&producttype=" + productType + "&months=" + months
				+ extras(from, channel);
	}

	/**
	 * The order page for upgrading the remaining days.
	 */
	public static String buildUpgradeOrderUrl(String userId, int productType, int baseDays, int extraDays,
			String from, String channel) {
		return ORDER_PAGE + "?userid=" + userId + "&producttype=" + productType + "&basedays=" + baseDays
				+ "&extradays=" + extraDays + extras(from, channel);
	}

	private static String extras(String from, String channel) {
		StringBuilder builder = new StringBuilder();
		if (from != null)
			builder.append("&from=").append(from);
		if (channel != null)
			builder.append("&channel=").append(channel);
		return builder.toString();
	}

	private static PayInfoResult refused() {
		PayInfoResult result = new PayInfoResult();
		result.code = UNAVAILABLE;
		result.message = UNAVAILABLE_MESSAGE;
		return result;
	}
}
