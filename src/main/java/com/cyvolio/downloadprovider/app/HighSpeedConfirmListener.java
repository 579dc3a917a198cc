/*
 * Button of the high-speed offer that records the answer time and closes the dialog without
 * turning the channel on.
 */
package com.cyvolio.downloadprovider.app;

import android.content.DialogInterface;

class HighSpeedConfirmListener implements DialogInterface.OnClickListener {
	final HomePageActivity activity;

	HighSpeedConfirmListener(HomePageActivity activity) {
		this.activity = activity;
	}

	/**
	 * The left button, "取消": the offer comes back after 30 days.
	 */
	public void onClick(DialogInterface dialog, int which) {
		activity.saveHighSpeedDialogTime();
		activity.dismissHighSpeedDialog();
	}
}
