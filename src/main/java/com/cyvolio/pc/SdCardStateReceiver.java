/*
 * Reacts to storage broadcasts: a mount reloads the files from disk, and every event refreshes the
 * view, which shows the storage notice while storage isn't mounted.
 */
package com.cyvolio.pc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class SdCardStateReceiver extends BroadcastReceiver
{
	final PcFileListView panel;

	SdCardStateReceiver(PcFileListView panel)
	{ this.panel = panel; }

	public void onReceive(Context context, Intent intent)
	{
		String action = intent.getAction();
		PcConnectionManager.getInstance().getLogger().log("receive sdcard status changed: " + action);
		if (action.equals("android.intent.action.MEDIA_MOUNTED"))
			panel.loadFiles();
		panel.refreshEmptyState();
	}
}
