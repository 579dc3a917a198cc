/*
 * Holds everything needed to create a named download task. On a click it dismisses the dialog,
 * asks the activity's service to create the task and reports the creation to the protocol manager
 * with the app's version name and code. It then tells the activity the creation succeeded for this
 * report type. The manualStart field decides whether the new task waits to be started by hand, and
 * the subclass changes it.
 */
package com.cyvolio.downloadprovider.app;

import android.content.DialogInterface;
import android.os.Handler;

import com.cyvolio.downloadprovider.R;
import com.cyvolio.downloadprovider.assist.ChannelInfo;
import com.cyvolio.downloadprovider.model.protocol.ProtocolManager;

/**
 * Traffic warning, download later (the task waits for a manual start): creates the named task that createDownloadTask held back.
 */
class NamedTaskLeftListener implements DialogInterface.OnClickListener {
	final BaseActivity activity;
	private final String url;
	private final String name;
	private final long size;
	private final String refUrl;
	private final String cookie;
	private final ChannelInfo channelInfo;
	private final int reportType;
	private final String codeFrom;
	private final Handler handler;
	/**
	 * Starts as true and is package-private and non-final, so NamedTaskRightListener can set it to
	 * false in its constructor.
	 */
	boolean manualStart = true;

	NamedTaskLeftListener(BaseActivity activity, String url, String name, long size, String refUrl, String cookie, ChannelInfo channelInfo, int reportType, String codeFrom, Handler handler) {
		this.activity = activity;
		this.url = url;
		this.name = name;
		this.size = size;
		this.refUrl = refUrl;
		this.cookie = cookie;
		this.channelInfo = channelInfo;
		this.reportType = reportType;
		this.codeFrom = codeFrom;
		this.handler = handler;
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		// activity.service is read here without a check, so the service must be bound before this
		// dialog's button can be pressed.
		activity.service.createTask(url, name, size, refUrl, cookie, manualStart, channelInfo, reportType, codeFrom, handler);
		ProtocolManager.getInstance().reportTaskCreated(activity.service.getClientId(), activity.getString(R.string.version_name), activity.getString(R.string.version_code), reportType, null, null, refUrl, url);
		// The result reported is always true and comes after the report, whatever createTask did.
		activity.onCreateTaskResult(true, reportType);
	}
}
