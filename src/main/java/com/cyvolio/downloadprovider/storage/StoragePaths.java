/*
 * Builds directory path strings, each ending in "/": a TDDOWNLOAD folder under LogUtil's root dir
 * with three subfolders, plus a folder in the app's data dir. No directory is created here.
 */
package com.cyvolio.downloadprovider.storage;

import android.content.Context;

import com.cyvolio.downloadprovider.util.LogUtil;

public class StoragePaths {
	public static String getTdDownloadPath() {
		return LogUtil.getRootDir() + "TDDOWNLOAD/";
	}
		
	public static String getThunderDataPath(Context context) {
		return context.getApplicationInfo().dataDir + "/" + "Thunder/";		
	}

	public static String getApkIconCachePath() {
		return getTdDownloadPath() + "ApkIconCache/";		
	}
	
	public static String getShakePath() {
		return getTdDownloadPath() + "shake/";		
	}
	
	public static String getPushPath() {
		return getTdDownloadPath() + "push/";		
	}
	
}
