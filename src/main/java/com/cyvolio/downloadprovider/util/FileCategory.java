/*
 * File categories. isApk and isTorrent compare against the software and torrent constants.
 */
package com.cyvolio.downloadprovider.util;

/**
 * File kinds picked by extension in LogUtil.getFileCategory.
 */
public enum FileCategory {
	E_OTHER_CATEGORY,
	E_VIDEO_CATEGORY,
	E_MUSIC_CATEGORY,
	E_BOOK_CATEGORY,
	E_SOFTWARE_CATEGORY,
	E_ZIP_CATEGORY,
	E_PICTURE_CATEGORY,
	E_TORRENT_CATEGORY,
	E_EXE_CATEGORY
}
