/*
 * Dialog button handlers for the traffic warning shown before a cid/gcid download. They carry
 * every argument of the held-back creation, create the task through activity.service, report it
 * via ProtocolManager and tell the activity. manualStart is the only difference between the left
 * button (true) and UrlTaskRightListener (false).
 */
package com.cyvolio.downloadprovider.app;

import android.content.DialogInterface;
import android.os.Handler;

import com.cyvolio.downloadprovider.R;
import com.cyvolio.downloadprovider.model.protocol.ProtocolManager;

/**
 * Traffic warning, download later (the task waits for a manual start): creates the cid/gcid task that createDownloadTask held back.
 */
class UrlTaskLeftListener implements DialogInterface.OnClickListener {
	final BaseActivity activity;
	private final String cid;
	private final String gcid;
	private final String name;
	private final String cookie;
	private final long size;
	private final int reportType;
	private final String codeFrom;
	private final Handler handler;
	private final String refUrl;
	/**
	 * Left non-final so the subclass constructor can change it; it is read only in onClick.
	 */
	boolean manualStart = true;

	UrlTaskLeftListener(BaseActivity activity, String cid, String gcid, String name, String cookie, long size, int reportType, String codeFrom, Handler handler, String refUrl) {
		this.activity = activity;
		this.cid = cid;
		this.gcid = gcid;
		this.name = name;
		this.cookie = cookie;
		this.size = size;
		this.reportType = reportType;
		this.codeFrom = codeFrom;
		this.handler = handler;
		this.refUrl = refUrl;
	}

	/**
	 * As in createDownloadTask, the gcid variant is used only when the cid is null and the gcid
	 * is not.
	 */
	public void onClick(DialogInterface dialog, int which) {
		// The dialog is closed before the task is created.
		dialog.dismiss();
		if ((cid == null) && (gcid != null))
			activity.service.createUrlTaskWithFallback(name, cookie, gcid, size, manualStart, reportType, codeFrom, handler);
		else
			activity.service.createUrlTask(name, cookie, cid, size, manualStart, reportType, codeFrom, handler);
		// The creation is reported with the client id, the app's version strings, the report type
		// and the referring URL, with null for the remaining fields. The report is sent whatever
		// the service call did.
		ProtocolManager.getInstance().reportTaskCreated(activity.service.getClientId(), activity.getString(R.string.version_name), activity.getString(R.string.version_code), reportType, null, null, refUrl, null);
		// onCreateTaskResult always receives true here, because no result of the create call is
		// checked.
		activity.onCreateTaskResult(true, reportType);
	}
}
