/*
 * Confirm button of the PC acceleration dialog. Acceleration is enabled first, and then the dialog
 * is dismissed through the home page activity.
 */
package com.cyvolio.downloadprovider.app;

import android.content.DialogInterface;

class PcAccelEnableListener implements DialogInterface.OnClickListener {
	final HomePageActivity activity;

	PcAccelEnableListener(HomePageActivity activity) {
		this.activity = activity;
	}

	/**
	 * The right button, "开启自动加速": turns auto PC acceleration on.
	 */
	public void onClick(DialogInterface dialog, int which) {
		activity.enablePcAccelerate();
		activity.dismissPcAccelDialog();
	}
}
