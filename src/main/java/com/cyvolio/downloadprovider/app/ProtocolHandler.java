/*
 * Main-thread handler of the index page that stores the index configuration from a protocol reply
 * and refreshes the tab titles from it.
 */
package com.cyvolio.downloadprovider.app;

import android.os.Handler;
import android.os.Message;

import com.cyvolio.common.protocol.DownloadTask;
import com.cyvolio.downloadprovider.model.protocol.index.IndexConfig;

class ProtocolHandler extends Handler {
	final PageIndexActivity activity;

	ProtocolHandler(PageIndexActivity activity) {
		this.activity = activity;
	}

	/**
	 * 10010 with arg1 0: the index configuration arrived; the tabs take its names.
	 */
	@Override
	public void handleMessage(Message msg) {
		// Any other message, a non-zero arg1, or a reply whose data is not an IndexConfig is
		// dropped, and the previous configuration stays in place.
		if (msg.what == 10010 && msg.arg1 == 0 && msg.obj instanceof DownloadTask
				&& ((DownloadTask) msg.obj).data instanceof IndexConfig) {
			activity.indexConfig = (IndexConfig) ((DownloadTask) msg.obj).data;
			activity.updateTabTexts();
		}
	}
}
