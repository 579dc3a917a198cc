/*
 * The notice's button closes it through the home page's dismissInfoDialog. Which button was
 * pressed is not checked.
 */
package com.cyvolio.downloadprovider.app;

import android.content.DialogInterface;

class InfoDialogListener implements DialogInterface.OnClickListener {
	final HomePageActivity activity;

	InfoDialogListener(HomePageActivity activity) {
		this.activity = activity;
	}

	/**
	 * "我知道了" closes the trial-period notice.
	 */
	public void onClick(DialogInterface dialog, int which) {
		activity.dismissInfoDialog();
	}
}
