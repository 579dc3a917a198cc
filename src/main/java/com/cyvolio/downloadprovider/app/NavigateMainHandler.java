/*
 * Main-thread side of the navigation screen's loading. Message 1 installs the list the worker has
 * read and redraws the grid; any other code makes the activity reload its sites.
 */
package com.cyvolio.downloadprovider.app;

import android.os.Handler;
import android.os.Message;

import java.util.List;

class NavigateMainHandler extends Handler {
	final NavigateActivity activity;

	NavigateMainHandler(NavigateActivity activity) {
		this.activity = activity;
	}

	/**
	 * 1: the worker has read the saved sites (obj); they are shown. Other messages come through the
	 * application when sites were added: the list is read again.
	 */
	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 1) {
			// The list replaces items, and selections is rebuilt with one TRUE per item, so both
			// lists share indices; an empty list leaves both empty.
			activity.items = (List) msg.obj;
			activity.selections.clear();
			for (int i = 0; i < activity.items.size(); i++)
				activity.selections.add(Boolean.TRUE);
			activity.navigateAdapter.notifyDataSetChanged();
		} else {
			activity.reloadSites();
		}
	}
}
