/*
 * Crash file filter that reads one crash log and sends it through ProtocolManager's reportCrash.
 * The true or false it returns tells the crash handler whether a report was made for that file.
 */
package com.cyvolio.downloadprovider.app;

import android.content.Context;

import com.cyvolio.downloadprovider.R;
import com.cyvolio.downloadprovider.model.protocol.ProtocolManager;
import com.cyvolio.downloadprovider.util.CrashFileFilter;
import com.cyvolio.downloadprovider.util.CrashHandler;
import com.cyvolio.downloadprovider.util.LogUtil;
import com.cyvolio.pc.LocalDeviceInfo;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Sends each crash log to the bug report host (ReportBox.reportCrash): channel, peer id, version
 * name and code as its fields, the log's file name as its cid and the log itself as the body.
 */
class CrashLogReporter implements CrashFileFilter {
	final Context context;

	CrashLogReporter(Context context) {
		this.context = context;
	}

	@Override
	public boolean filterCrashFile(String crashFile, CrashHandler crashHandler) {
		File file = new File(crashFile);
		String content;
		try {
			// The whole file is read into memory and decoded as UTF-8; an encoding failure is an
			// IOException too and lands in the same catch.
			content = new String(Files.readAllBytes(file.toPath()), "UTF-8");
		} catch (IOException e) {
			LogUtil.log("CrashLogReporter", "can't read " + crashFile + ": " + e);
			// An unreadable log is only logged; nothing is sent and false is returned.
			return false;
		}
		// The channel and the version name and code come from string resources, and the peer id
		// from LocalDeviceInfo; the last two arguments are null.
		ProtocolManager.getInstance().reportCrash(context.getString(R.string.appchannel),
				LocalDeviceInfo.getPeerId(), context.getString(R.string.version_name),
				context.getString(R.string.version_code), file.getName(), content, null, null);
		// true is returned once reportCrash has been called, whatever that call does with the
		// report.
		return true;
	}
}
