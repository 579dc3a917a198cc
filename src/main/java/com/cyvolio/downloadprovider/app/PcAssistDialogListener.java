/*
 * Dialog button that opens the system Wi-Fi settings for a result, with request code 100, so the
 * home page can continue when the user returns.
 */
package com.cyvolio.downloadprovider.app;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

class PcAssistDialogListener implements DialogInterface.OnClickListener {
	final HomePageActivity activity;

	PcAssistDialogListener(HomePageActivity activity) {
		this.activity = activity;
	}

	/**
	 * Opens the Wi-Fi settings; onActivityResult (request 100) goes on with pendingTask.
	 */
	public void onClick(DialogInterface dialog, int which) {
		activity.startActivityForResult(new Intent(Settings.ACTION_WIFI_SETTINGS), 100);
	}
}
