package com.cyvolio.downloadprovider.payment;

/**
 * The billing answer to a price request: code 0 means prices[i] is the price of i + 1 months.
 */
public class PriceResult {
	public int code;
	public String message;
	public double[] prices;
}
