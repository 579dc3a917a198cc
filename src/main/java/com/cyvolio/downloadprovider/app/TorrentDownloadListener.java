/*
 * Positive button of the torrent dialog. It dismisses the dialog, then has TorrentTaskAction
 * create the BT tasks with the ChannelInfo captured here; the callback, if any, learns whether
 * creation succeeded.
 */
package com.cyvolio.downloadprovider.app;

import android.content.DialogInterface;

import com.cyvolio.downloadprovider.assist.ChannelInfo;
class TorrentDownloadListener implements DialogInterface.OnClickListener {
	final BaseActivity activity;
	private final TorrentTaskAction action;
	private final ChannelInfo channelInfo;

	TorrentDownloadListener(BaseActivity activity, TorrentTaskAction action, ChannelInfo channelInfo, String path) {
		this.activity = activity;
		this.action = action;
		this.channelInfo = channelInfo;
	}

	public void onClick(DialogInterface dialog, int which) {
		// The dialog is dismissed before the tasks are created, so it is closed whatever
		// createBtTasks returns.
		activity.dismissBtDialog();
		action.start(channelInfo);
	}
}
