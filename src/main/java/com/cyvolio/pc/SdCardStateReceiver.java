package com.cyvolio.pc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class SdCardStateReceiver extends BroadcastReceiver
{
	final PcFileListView panel;

	SdCardStateReceiver(PcFileListView paramPcFileListView)
	{ panel = paramPcFileListView; }

	/**
	 * Only a mount rescans the directory. Every media change refreshes the view, which hides the
	 * list when unmounted.
	 */
	public void onReceive(Context paramContext, Intent paramIntent)
	{
		String str = paramIntent.getAction();
		PcConnectionManager.getInstance().getLogger().log("receive sdcard status changed: " + str);
		if (str.equals("android.intent.action.MEDIA_MOUNTED"))
			panel.loadFiles();
		panel.refreshEmptyState();
	}
}
