/*
 * Plain record of a found resource. The constructor also copies url into sourceUrl, while cid,
 * gcid and extraInfo stay null until they are set directly.
 */
package com.cyvolio.downloadprovider.url;

/**
 * One downloadable resource found on a page. name/fileName and url/downloadUrl hold the same
 * values under the two names the screens read.
 */
public class DownData {
	public String name;
	public String fileName;
	public String url;
	public String downloadUrl;
	public long fileSize;
	public int taskType;
	public String refUrl;
	public String extraInfo;
	public String cid;
	public String gcid;
	public String sourceUrl;

	public DownData(String name, String url, long fileSize, int taskType) {
		// This short form leaves refUrl null.
		this(name, url, fileSize, taskType, null);
	}

	public DownData(String name, String url, long fileSize, int taskType, String refUrl) {
		this.name = name;
		this.fileName = name;
		this.url = url;
		this.downloadUrl = url;
		this.sourceUrl = url;
		this.fileSize = fileSize;
		this.taskType = taskType;
		this.refUrl = refUrl;
	}
}
