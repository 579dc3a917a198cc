/*
 * Dialog listener for the traffic warning that comes before a BT task is made. It holds every
 * argument the service's createBtTask needs until the user answers. On the answer it creates the
 * task, reports it through ProtocolManager and tells the activity via onCreateTaskResult. Unlike
 * the "now" button it passes true for the start flag and forwards the channel info.
 */
package com.cyvolio.downloadprovider.app;

import android.content.DialogInterface;
import android.os.Handler;

import com.cyvolio.downloadprovider.R;
import com.cyvolio.downloadprovider.assist.ChannelInfo;
import com.cyvolio.downloadprovider.model.protocol.ProtocolManager;

/**
 * Traffic warning, download later: creates the BT task with a manual start.
 */
class BtTaskLeftListener implements DialogInterface.OnClickListener {
	final BaseActivity activity;
	private final String path;
	private final String normalizedPath;
	private final int[] indexes;
	private final Handler handler;
	private final ChannelInfo channelInfo;
	/**
	 * Passed both to the creation report and to onCreateTaskResult, so both see the same source of
	 * the task.
	 */
	private final int reportType;

	BtTaskLeftListener(BaseActivity activity, String path, String normalizedPath, int[] indexes, Handler handler, ChannelInfo channelInfo, int reportType) {
		this.activity = activity;
		this.path = path;
		this.normalizedPath = normalizedPath;
		this.indexes = indexes;
		this.handler = handler;
		this.channelInfo = channelInfo;
		this.reportType = reportType;
	}

	public void onClick(DialogInterface dialog, int which) {
		// The dialog is closed before the task is made, so the later result handling doesn't run
		// under the warning.
		dialog.dismiss();
		activity.service.createBtTask(path, normalizedPath, indexes, true, handler, channelInfo);
		// The report carries the service's client id and the app's version name and code from
		// resources, with fixed "FromBT" and "BT" labels.
		ProtocolManager.getInstance().reportTaskCreated(activity.service.getClientId(), activity.getString(R.string.version_name), activity.getString(R.string.version_code), reportType, null, null, "FromBT", "BT");
		activity.onCreateTaskResult(true, reportType);
	}
}
