/*
 * Wires the torrent screen's download button to startDownload, which creates the BT task from the
 * torrent on show.
 */
package com.cyvolio.downloadprovider.app;

import android.view.View;

class BtTaskDownloadClickListener implements View.OnClickListener {
	final BtTaskCreateHomepage activity;

	BtTaskDownloadClickListener(BtTaskCreateHomepage activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.startDownload();
	}
}
