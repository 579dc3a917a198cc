/*
 * Cancel button of NavigateActivity's guide dialog; the guide is dismissed before the tip dialog
 * opens, so only one dialog is open at a time.
 */
package com.cyvolio.downloadprovider.app;

import android.view.View;

/**
 * Refusing the import closes the guide and shows where the import can be found later.
 */
class GuideCancelListener implements View.OnClickListener {
	final NavigateActivity activity;

	GuideCancelListener(NavigateActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.guideDialog.dismiss();
		activity.showTipDialog();
	}
}
