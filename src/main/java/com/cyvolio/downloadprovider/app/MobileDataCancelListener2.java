package com.cyvolio.downloadprovider.app;

import android.content.DialogInterface;

class MobileDataCancelListener2 implements DialogInterface.OnClickListener {
	final HomePageActivity activity;

	MobileDataCancelListener2(HomePageActivity activity) {
		this.activity = activity;
	}

	/**
	 * "取消": the task stays as it is.
	 */
	public void onClick(DialogInterface dialog, int which) {
		activity.dismissDownloadDialog();
	}
}
