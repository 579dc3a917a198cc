/*
 * Callback interface called by TorrentTaskAction from start or from cancel.
 */
package com.cyvolio.downloadprovider.app;

/**
 * Told when the torrent dialog has been answered: created is false when the user cancelled or
 * no task could be created.
 */
public interface TorrentTaskCallback {
	void onTorrentTaskDone(boolean created);
}
