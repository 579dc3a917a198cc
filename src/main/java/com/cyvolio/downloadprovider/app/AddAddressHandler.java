/*
 * Redraws the category site rows on the add-address screen whenever an icon load is reported.
 */
package com.cyvolio.downloadprovider.app;

import android.os.Handler;
import android.os.Message;

class AddAddressHandler extends Handler {
	final AddAddressActivity activity;

	AddAddressHandler(AddAddressActivity activity) {
		this.activity = activity;
	}

	/**
	 * 1000: an icon has loaded (it is in the loader's cache now), so the rows are drawn again.
	 */
	@Override
	public void handleMessage(Message msg) {
		// Other codes, an empty payload or a screen without an adapter yet are ignored.
		if (msg.what == 1000 && msg.obj != null && activity.adapter != null)
			activity.adapter.notifyDataSetChanged();
	}
}
