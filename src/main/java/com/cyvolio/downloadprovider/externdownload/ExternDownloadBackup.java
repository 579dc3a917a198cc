/*
 * Reads the bundled ExternDownloadInfo.xml asset into a DownloadInfo and keeps one small marker
 * file per user under backupDir, recording whether the extern download task was created.
 * isTaskCreated seeds a missing file with a false line and reads its first line back, and
 * markTaskCreated overwrites it with a true line. Both build the path through backupFileName,
 * which also creates the directory.
 */
package com.cyvolio.downloadprovider.externdownload;

import android.content.res.AssetManager;

import com.cyvolio.downloadprovider.app.BrothersApplication;
import com.cyvolio.downloadprovider.util.LogUtil;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

public class ExternDownloadBackup {
	/**
	 * Fixed once when the class loads, from the storage path LogUtil reports at that moment.
	 */
	private static final String backupDir = LogUtil.getStoragePath() + ".thunder_backup/";

	/**
	 * Returns null when the asset can't be opened, when parsing throws, or when the XML has no
	 * DownloadInfo element.
	 */
	public static DownloadInfo readDownloadInfo() {
		DownloadInfo downloadInfo = null;
		AssetManager assetManager = BrothersApplication.instance.getAssets();
		InputStream inputStream = null;
		try {
			inputStream = assetManager.open("ExternDownloadInfo.xml");
			if (null != inputStream) {
				SAXParser parser = null;
				SAXParserFactory factory = SAXParserFactory.newInstance();
				try {
					parser = factory.newSAXParser();
					DownloadInfoXmlHandler handler = new DownloadInfoXmlHandler();
					parser.parse(inputStream, handler);
					downloadInfo = handler.getDownloadInfo();
					inputStream.close();
				} catch (Exception e) {
					try {
						inputStream.close();
					} catch (IOException ioException) {
					}
					return null;
				}
			}
		} catch (IOException e) {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException ioException) {
					return null;
				}
			}
		}
		return downloadInfo;
	}

	public static boolean isTaskCreated(String userID) {
		boolean retVal = false;
		String taskStr = null;
		BufferedReader reader = null;
		BufferedWriter writer = null;
		File backup = new File(backupFileName(userID));

		// A missing file is seeded with the false line, so the first call returns false, and a
		// failure to create or write the file also returns false.
		if (!backup.exists()) {
			boolean fileCreate = true;
			try {
				backup.createNewFile();
			} catch (IOException e) {
				fileCreate = false;
			}
			if (fileCreate) {
				try {
					writer = new BufferedWriter(new FileWriter(backup));
					writer.write("extern task created : false");
					writer.close();
				} catch (IOException e) {
					fileCreate = false;
				}
			}
			if (!fileCreate) {
				if (writer != null) {
					try {
						writer.close();
					} catch (IOException e) {
					}
				}
				return false;
			}
		}
		try {
			reader = new BufferedReader(new FileReader(backup));
			// Only the first line counts; an empty file gives null and so false.
			taskStr = reader.readLine();
			reader.close();
		} catch (Exception e) {
			taskStr = null;
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException ioException) {
				}
				return false;
			}
		}
		LogUtil.log("ExternBox", "line = " + taskStr);
		if (taskStr != null) {
			// Matched by suffix: "extern task created : true" gives true, while the seeded "extern
			// task created : false" line does not.
			if (taskStr.endsWith("true")) {
				retVal = true;
			}
		}
		return retVal;
	}

	/**
	 * For example, userID "42" gives backupDir + "extern_download_info_42.bak"; the directory is
	 * created when missing.
	 */
	private static String backupFileName(String userID) {
		new File(backupDir).mkdirs();
		return backupDir + "extern_download_info_" + userID + ".bak";
	}

	public static void markTaskCreated(String userID) {
		BufferedWriter writer = null;
		File backup = new File(backupFileName(userID));
		try {
			// FileWriter truncates the file, so afterwards it holds just the true line; write
			// errors are swallowed and the caller is not told.
			writer = new BufferedWriter(new FileWriter(backup));
			writer.write("extern task created : true");
			writer.close();
		} catch (IOException e) {
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException ioException) {
				}
			}
			return;
		}
	}
}
