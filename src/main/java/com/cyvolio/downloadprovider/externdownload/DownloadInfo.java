/*
 * Holder for the apk id, URL and name parsed by DownloadInfoXmlHandler.
 */
package com.cyvolio.downloadprovider.externdownload;

public class DownloadInfo {
	public String apkId;
	public String fileUrl;
	public String fileName;
}
