/*
 * Immutable holder: all seven ints are public final fields, set only by the constructor in
 * parameter order, so a report cannot change after it is built.
 */
package com.cyvolio.downloadprovider.util;

/**
 * Payment statistics handed to BrothersApplication.sendReport: the member tier, the server's
 * response id, the trial days, the diamond trial flags (1/0), the auto-renew flag (1/0) and the
 * order type.
 */
public class StatusReport {
	public final int accountType;
	public final int responseId;
	public final int tasteDay;
	public final int canTaste;
	public final int tried;
	public final int autoFlag;
	public final int orderType;

	public StatusReport(int accountType, int responseId, int tasteDay, int canTaste, int tried, int autoFlag, int orderType) {
		this.accountType = accountType;
		this.responseId = responseId;
		this.tasteDay = tasteDay;
		this.canTaste = canTaste;
		this.tried = tried;
		this.autoFlag = autoFlag;
		this.orderType = orderType;
	}
}
