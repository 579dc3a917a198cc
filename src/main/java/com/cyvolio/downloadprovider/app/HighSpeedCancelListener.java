/*
 * Button of the high-speed offer dialog that enables the channel and also records the answer time,
 * as the cancel button does.
 */
package com.cyvolio.downloadprovider.app;

import android.content.DialogInterface;

class HighSpeedCancelListener implements DialogInterface.OnClickListener {
	final HomePageActivity activity;

	HighSpeedCancelListener(HomePageActivity activity) {
		this.activity = activity;
	}

	/**
	 * The right button, "开启自动加速": turns auto high-speed on.
	 */
	public void onClick(DialogInterface dialog, int which) {
		activity.enableHighSpeedChannel();
		activity.saveHighSpeedDialogTime();
		activity.dismissHighSpeedDialog();
	}
}
