/*
 * Constant holder with a private constructor, so it is never instantiated; the codes run from 1 to
 * 7 without gaps.
 */
package com.cyvolio.downloadprovider.app;

/**
 * The function codes the home screen reports for its tiles (ReportBox.report).
 */
final class ReportEvent {
	static final int LOGIN = 1;
	static final int SETTING = 2;
	static final int PC_CONNECT = 3;
	static final int HOME_PAGE = 4;
	static final int CAMERA = 5;
	static final int RESOURCE_BOX = 6;
	static final int BT_TASK = 7;

	private ReportEvent() {
	}
}
