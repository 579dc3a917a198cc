/*
 * Cancel button of the batch download dialog. It closes the dialog through closeTaskCountDialog,
 * so no URL is queued and activity.urlList and nameList keep their contents.
 */
package com.cyvolio.downloadprovider.app;

import android.view.View;
import android.view.View.OnClickListener;

class UrlTasksCancelListener implements OnClickListener {
	final BaseActivity activity;

	UrlTasksCancelListener(BaseActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.closeTaskCountDialog();
	}
}
