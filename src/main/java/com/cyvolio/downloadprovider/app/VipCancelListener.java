/*
 * Negative button of the VIP offer dialog on HomePageActivity. The activity owns that dialog, so
 * closing it goes through dismissVipDialog.
 */
package com.cyvolio.downloadprovider.app;

import android.content.DialogInterface;

class VipCancelListener implements DialogInterface.OnClickListener {
	final HomePageActivity activity;

	VipCancelListener(HomePageActivity activity) {
		this.activity = activity;
	}

	/**
	 * "取消" on the VIP offer only closes it.
	 */
	public void onClick(DialogInterface dialog, int which) {
		activity.dismissVipDialog();
	}
}
