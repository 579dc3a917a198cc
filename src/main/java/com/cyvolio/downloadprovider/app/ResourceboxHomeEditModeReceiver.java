/*
 * Broadcast receiver that swaps the home edit button's background: pressed image on the
 * start-editing action, normal image on the stop-editing action, and no change for any other
 * action.
 */
package com.cyvolio.downloadprovider.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cyvolio.downloadprovider.R;

class ResourceboxHomeEditModeReceiver extends BroadcastReceiver {
	final ResourceboxHome home;

	ResourceboxHomeEditModeReceiver(ResourceboxHome home) {
		this.home = home;
	}

	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals("RESOURCEBOX_START_EDITTINGMODE")) {
			home.editButton.setBackgroundResource(R.drawable.resourcebox_home_edit_press);
		} else if (intent.getAction().equals("RESOURCEBOX_STOP_EDITTINGMODE")) {
			home.editButton.setBackgroundResource(R.drawable.resourcebox_home_edit);
		}
	}
}
