package com.cyvolio.downloadprovider.payment;

/**
 * The billing answer to an upgrade request: code 0 gives the days to upgrade and their price, code 1
 * means there is no upgradable order.
 */
public class UpgradeResult {
	public int code;
	public String message;
	public int baseDays;
	public int extraDays;
	public double price;
}
