/*
 * Cancel button of the PC acceleration dialog; it closes the dialog through the home page without
 * enabling acceleration.
 */
package com.cyvolio.downloadprovider.app;

import android.content.DialogInterface;

class PcAccelDismissListener implements DialogInterface.OnClickListener {
	final HomePageActivity activity;

	PcAccelDismissListener(HomePageActivity activity) {
		this.activity = activity;
	}

	/**
	 * The left button, "取消".
	 */
	public void onClick(DialogInterface dialog, int which) {
		activity.dismissPcAccelDialog();
	}
}
