/*
 * Receives icon results and passes the bitmap in obj, which may be null, together with the site's
 * position in arg2 to the activity. All other message codes are ignored.
 */
package com.cyvolio.downloadprovider.app;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

class NavigateDownloadHandler extends Handler {
	final NavigateActivity activity;

	NavigateDownloadHandler(NavigateActivity activity) {
		this.activity = activity;
	}

	/**
	 * 1000: the icon of the site at arg2 (obj null: none, the name icon is drawn).
	 */
	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 1000)
			activity.loadBitmap((Bitmap) msg.obj, msg.arg2);
	}
}
