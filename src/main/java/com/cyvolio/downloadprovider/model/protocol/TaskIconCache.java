/*
 * Caches task icons per task id, holding each Drawable through a SoftReference that the collector
 * may clear under memory pressure. getDrawable returns the cached icon, or loads one when none is
 * held and noload is false. Loading first tries a PNG named after the task's start time and id in
 * the APK icon cache directory. Failing that, for tasks in state 3, it reads the icon from the APK
 * itself and writes it back to that PNG.
 */
package com.cyvolio.downloadprovider.model.protocol;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.cyvolio.common.util.apk.ApkInfo;
import com.cyvolio.common.util.apk.ApkParser;
import com.cyvolio.downloadprovider.app.BrothersApplication;
import com.cyvolio.downloadprovider.service.TaskInfo;
import com.cyvolio.downloadprovider.storage.StoragePaths;
import com.cyvolio.downloadprovider.util.LogUtil;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

public class TaskIconCache {
	private static TaskIconCache instance = new TaskIconCache();

	private Map drawableCache;

	private TaskIconCache() {
		drawableCache = new HashMap(8);
	}

	public static TaskIconCache getInstance() {
		return instance;
	}

	public static String buildCacheKey(TaskInfo info) {
		// E.g. start time 1700 and task id 5 give the cache path followed by "1700_5".
		return (new StringBuilder(String.valueOf(
				StoragePaths.getApkIconCachePath())).append(info.mStartTime)
				.append("_").append(info.mTaskId).toString());
	}

	private Drawable loadDrawable(TaskInfo info) {
		Drawable icon = null;
		String key = buildCacheKey(info);
		if (LogUtil.fileExists(key))
			icon = new BitmapDrawable(key);

		// Other states get null when no PNG exists; the APK path is mFilePath followed directly by
		// mFileName.
		if (null == icon && 3 == info.mTaskState) {
			ApkInfo apkinfo = ApkParser.parse(BrothersApplication.context,
					(new StringBuilder(String.valueOf(info.mFilePath)))
							.append(info.mFileName).toString());
			if (apkinfo != null) {
				icon = apkinfo.getIcon();
				try {
					AppIconHelper.saveDrawable(key, icon);
				} catch (Exception e) {
					// the icon is still returned when it cannot be cached
				}
			}
		}

		return icon;
	}

	public Drawable getDrawable(TaskInfo info, boolean noload) {
		Drawable icon = null;
		SoftReference reference = ((SoftReference) drawableCache
				.get(info.mTaskId));
		if (reference == null) {
			if (!noload) {
				icon = loadDrawable(info);
				// A null icon is cached too, so later calls without noload try loading again.
				reference = new SoftReference(icon);
				drawableCache.put(info.mTaskId, reference);
			}

		} else {

			icon = (Drawable) reference.get();
			LogUtil.log("getapk", String.valueOf(info.mFileName) + ": " + icon
					+ ", " + noload);
			if (null == icon && !noload) {
				icon = loadDrawable(info);
				reference = new SoftReference(icon);
				drawableCache.put(info.mTaskId, reference);
			}
		}
		return icon;
	}
}
