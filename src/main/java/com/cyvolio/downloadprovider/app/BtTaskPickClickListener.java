/*
 * Wires the torrent screen's pick button to pickTorrent, which opens the file picker filtered to
 * .torrent files.
 */
package com.cyvolio.downloadprovider.app;

import android.view.View;

class BtTaskPickClickListener implements View.OnClickListener {
	final BtTaskCreateHomepage activity;

	BtTaskPickClickListener(BtTaskCreateHomepage activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.pickTorrent();
	}
}
