package com.cyvolio.downloadprovider.app;

import android.os.Handler;
import android.os.Message;

import com.cyvolio.downloadprovider.util.LogUtil;

class SiteHistoryHandler extends Handler {
	final ResourceBoxActivity activity;

	SiteHistoryHandler(ResourceBoxActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);

		switch (msg.what) {
		// Only message 1000 is handled; a non-zero arg1 is logged as a logo load error, a zero one
		// redraws the list so its rows ask for the now-known logo.
		case 1000:
			if (0 != msg.arg1) {
				LogUtil.log("SiteHistoryHandler",
						"load website logo error code= " + msg.arg1);
				break;
			}
			activity.itemAdapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
	}
}
