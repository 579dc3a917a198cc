/*
 * Button listener for the home page's notice dialog; it only asks the activity to dismiss that
 * dialog.
 */
package com.cyvolio.downloadprovider.app;

import android.content.DialogInterface;

class NoticeDialogListener implements DialogInterface.OnClickListener {
	final HomePageActivity activity;

	NoticeDialogListener(HomePageActivity activity) {
		this.activity = activity;
	}

	/**
	 * Closes the notice that the PC refused the entrusted task.
	 */
	public void onClick(DialogInterface dialog, int which) {
		activity.dismissNoticeDialog();
	}
}
