/*
 * "取消" button of the entrust dialog; it only closes the dialog.
 */
package com.cyvolio.downloadprovider.app;

import android.content.DialogInterface;

class EnstrustCancelListener implements DialogInterface.OnClickListener {
	final HomePageActivity activity;

	EnstrustCancelListener(HomePageActivity activity) {
		this.activity = activity;
	}

	/**
	 * "取消": the task is not entrusted.
	 */
	public void onClick(DialogInterface dialog, int which) {
		activity.dismissEnstrustDialog();
	}
}
