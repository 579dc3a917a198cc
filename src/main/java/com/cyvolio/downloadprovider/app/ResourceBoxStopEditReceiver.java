package com.cyvolio.downloadprovider.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ResourceBoxStopEditReceiver extends BroadcastReceiver {
	final ResourceBoxActivity activity;

	ResourceBoxStopEditReceiver(ResourceBoxActivity activity) {
		this.activity = activity;
	}

	/**
	 * The two flags are checked separately, so one broadcast can end search mode and edit mode
	 * together.
	 */
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals("RESOURCEBOX_NEED_STOP_EDITTINGMODE")) {
			if (ResourceBoxActivity.searchMode == true) {
				activity.exitSearchMode();
			}
			if (ResourceBoxActivity.inEditMode == true) {
				activity.exitEditMode();
			}
		}
	}
}
