/*
 * Holds what a torrent dialog needs to act on either answer: the seeds, target path, report type
 * and an optional callback, all captured when the dialog is built. TorrentDownloadListener calls
 * start and TorrentCancelListener calls cancel.
 */
package com.cyvolio.downloadprovider.app;

import com.cyvolio.downloadprovider.assist.ChannelInfo;
import com.cyvolio.downloadprovider.service.TorrentSeedInfo;

/**
 * The answer to the torrent dialog: start creates the BT task from the seeds, cancel creates
 * nothing. The callback, when given, learns the outcome.
 */
class TorrentTaskAction {
	final BaseActivity activity;
	private final TorrentSeedInfo[] seeds;
	private final String path;
	private final int reportType;
	private final TorrentTaskCallback callback;

	TorrentTaskAction(BaseActivity activity, TorrentSeedInfo[] seeds, String path, int reportType, TorrentTaskCallback callback) {
		this.activity = activity;
		this.seeds = seeds;
		this.path = path;
		this.reportType = reportType;
		this.callback = callback;
	}

	void start(ChannelInfo channelInfo) {
		// The fourth argument is always null here; the boolean result goes straight to the
		// callback.
		boolean created = activity.createBtTasks(path, seeds, reportType, null, channelInfo);
		if (callback != null) {
			callback.onTorrentTaskDone(created);
		}
	}

	void cancel() {
		// A cancel reports false, the same value a failed creation reports, so the callback cannot
		// tell the two apart.
		if (callback != null) {
			callback.onTorrentTaskDone(false);
		}
	}
}
