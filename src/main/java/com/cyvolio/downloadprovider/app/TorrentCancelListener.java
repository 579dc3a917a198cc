/*
 * Negative button of the torrent dialog. It dismisses the dialog through the activity, then hands
 * the cancel to TorrentTaskAction, which tells its callback that nothing was created.
 */
package com.cyvolio.downloadprovider.app;

import android.content.DialogInterface;

class TorrentCancelListener implements DialogInterface.OnClickListener {
	final BaseActivity activity;
	private final TorrentTaskAction action;

	TorrentCancelListener(BaseActivity activity, TorrentTaskAction action, String path) {
		this.activity = activity;
		this.action = action;
	}

	public void onClick(DialogInterface dialog, int which) {
		activity.dismissBtDialog();
		action.cancel();
	}
}
