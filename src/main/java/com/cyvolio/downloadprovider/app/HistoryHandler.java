/*
 * Handler that runs the loading and empty states of the history page around HistoryLoadThread's
 * result.
 */
package com.cyvolio.downloadprovider.app;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.cyvolio.downloadprovider.R;

import java.util.List;

/**
 * 300 shows the loading layout; 301 brings the loaded rows (obj) and hides it.
 */
class HistoryHandler extends Handler {
	final AddWebSiteDownloadHistoryActivity activity;

	HistoryHandler(AddWebSiteDownloadHistoryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 300:
			// loading stays true from message 300 until 301 arrives.
			activity.loading = true;
			// The empty notice is hidden while loading, so it never shows at the same time as the
			// loading layout.
			activity.findViewById(R.id.notins).setVisibility(View.GONE);
			activity.findViewById(R.id.add_page_loading_layout).setVisibility(View.VISIBLE);
			break;
		case 301:
			activity.loading = false;
			// Rows are added to the current list rather than replacing it.
			activity.historyItems.addAll((List) msg.obj);
			activity.findViewById(R.id.add_page_loading_layout).setVisibility(View.GONE);
			// The empty notice appears only when the list is still empty after the rows are added.
			if (activity.historyItems.size() == 0) {
				activity.findViewById(R.id.notins).setVisibility(View.VISIBLE);
			}
			activity.adapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
	}
}
