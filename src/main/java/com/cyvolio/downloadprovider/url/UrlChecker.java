/*
 * Static checks on an address string. path() lowercases the address and cuts any query or
 * fragment, then the suffix checks test the end of that path. The scheme checks test the start of
 * the whole lowercased string.
 */
package com.cyvolio.downloadprovider.url;

import java.util.Locale;

/**
 * Tells by its form what a typed or tapped address is: a file to download, a torrent, a magnet
 * link, or an address the download engine takes as a task (ftp).
 */
public class UrlChecker {
	static final String[] FILE_SUFFIXES = { ".apk", ".exe", ".zip", ".rar", ".7z", ".iso", ".mp3", ".mp4", ".avi",
			".rm", ".rmvb", ".mkv", ".flv", ".wmv", ".mpg", ".mpeg", ".3gp", ".wma", ".wav", ".pdf", ".txt", ".umd",
			".jar", ".bin", ".gz" };

	static String path(String url) {
		String s = url.toLowerCase(Locale.US);
		int i = s.indexOf('?');
		if (i >= 0)
			s = s.substring(0, i);
		i = s.indexOf('#');
		if (i >= 0)
			s = s.substring(0, i);
		return s;
	}

	public static boolean isDownloadUrl(String url) {
		String s = path(url);
		for (String suffix : FILE_SUFFIXES) {
			if (s.endsWith(suffix))
				return true;
		}
		return false;
	}

	public static boolean isBtUrl(String url) {
		return path(url).endsWith(".torrent");
	}

	public static boolean isMagnetUrl(String url) {
		return url.toLowerCase(Locale.US).startsWith("magnet:?");
	}

	public static boolean isTaskUrl(String url) {
		return url.toLowerCase(Locale.US).startsWith("ftp://");
	}
}
