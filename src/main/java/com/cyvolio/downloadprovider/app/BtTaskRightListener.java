/*
 * Dialog listener for the traffic warning's "now" choice. It keeps createBtTask's arguments until
 * the tap. It then creates the task with false as the start flag, reports the creation and tells
 * the activity the task was made. The creation, the report and the result call run in that order
 * on each tap.
 */
package com.cyvolio.downloadprovider.app;

import android.content.DialogInterface;
import android.os.Handler;

import com.cyvolio.downloadprovider.R;
import com.cyvolio.downloadprovider.model.protocol.ProtocolManager;

/**
 * Traffic warning, download now: creates the BT task and starts it; no channel info is given.
 */
class BtTaskRightListener implements DialogInterface.OnClickListener {
	final BaseActivity activity;
	private final String path;
	private final String normalizedPath;
	private final int[] indexes;
	private final Handler handler;
	private final int reportType;

	BtTaskRightListener(BaseActivity activity, String path, String normalizedPath, int[] indexes, Handler handler, int reportType) {
		this.activity = activity;
		this.path = path;
		this.normalizedPath = normalizedPath;
		this.indexes = indexes;
		this.handler = handler;
		this.reportType = reportType;
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		// Same call as the later choice, except the start flag is false and the channel argument
		// is null.
		activity.service.createBtTask(path, normalizedPath, indexes, false, handler, null);
		ProtocolManager.getInstance().reportTaskCreated(activity.service.getClientId(), activity.getString(R.string.version_name), activity.getString(R.string.version_code), reportType, null, null, "FromBT", "BT");
		// true is passed without checking the creation's outcome, so the activity treats the task
		// as made.
		activity.onCreateTaskResult(true, reportType);
	}
}
