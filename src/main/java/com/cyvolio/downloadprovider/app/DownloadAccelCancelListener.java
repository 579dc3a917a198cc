/*
 * One of the two buttons of the download acceleration dialog: it turns acceleration on and then
 * closes the dialog.
 */
package com.cyvolio.downloadprovider.app;

import android.content.DialogInterface;

class DownloadAccelCancelListener implements DialogInterface.OnClickListener {
	final HomePageActivity activity;

	DownloadAccelCancelListener(HomePageActivity activity) {
		this.activity = activity;
	}

	/**
	 * The right button, "开启自动加速": turns auto one-key acceleration on.
	 */
	public void onClick(DialogInterface dialog, int which) {
		activity.enableDownloadAccelerate();
		activity.dismissDownloadAccelDialog();
	}
}
