/*
 * Static helpers classify a file name through LogUtil.getFileCategory. The single instance's
 * openFile builds a view intent, taking its MIME type from the APK rule or else from the
 * platform's extension table.
 */
package com.cyvolio.downloadprovider.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.IOException;

/**
 * File type checks by extension, and opening a file with the app that handles its type.
 */
public class FileTypeUtil {
	private static FileTypeUtil instance = null;

	private FileTypeUtil() {
	}

	/**
	 * Lazily creates the one instance, whose only instance method is openFile.
	 */
	public static FileTypeUtil getInstance() {
		if (instance == null) {
			instance = new FileTypeUtil();
		}
		return instance;
	}

	public static boolean isApk(String fileName) {
		return LogUtil.getFileCategory(fileName) == FileCategory.E_SOFTWARE_CATEGORY;
	}

	/**
	 * Gives the same result as isApk.
	 */
	public static boolean isApkFile(String fileName) {
		return isApk(fileName);
	}

	public static boolean isTorrent(String fileName) {
		return LogUtil.getFileCategory(fileName) == FileCategory.E_TORRENT_CATEGORY;
	}

	/**
	 * The canonical path of an existing file, or null.
	 */
	public static String normalizePath(String path) {
		// Null paths, empty paths, missing files and directories all give null.
		if (path == null || path.length() == 0)
			return null;
		File file = new File(path);
		if (!file.isFile())
			return null;
		try {
			return file.getCanonicalPath();
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * Throws IllegalArgumentException when the file's type is unknown and
	 * ActivityNotFoundException when no app opens it.
	 */
	public void openFile(String path, Context context) {
		// The extension is lowercased because the platform's MIME table is keyed by lowercase
		// extensions. An extensionless path gives "", which has no mapping.
		String extension = LogUtil.getFileExtension(path, "").toLowerCase();
		String mimeType;
		// APK files get the package-archive type explicitly, so the view intent reaches the
		// package installer.
		if (isApk(path))
			mimeType = "application/vnd.android.package-archive";
		else
			mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
		if (mimeType == null)
			throw new IllegalArgumentException("unknown file type: " + path);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(path)), mimeType);
		// Starting an activity from a non-activity context, such as a service or the application,
		// requires FLAG_ACTIVITY_NEW_TASK.
		if (!(context instanceof Activity))
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
