/*
 * Serializable record of a visited site's name, URL and download count, converted to ContentValues
 * for storage.
 */
package com.cyvolio.downloadprovider.model;

import android.content.ContentValues;
import android.os.Environment;

import java.io.Serializable;

public class WebSiteInfo implements Serializable {
	
	/**
	 * Defaults to the empty string rather than null.
	 */
	public String siteName = "";
	public String url;
	public int downloadCount = 0;
	public long accessTime;
	private int id;
	
	private String storageDir = Environment.getExternalStorageDirectory() + "/Brothers";
	
	public WebSiteInfo() {
	}
	
	public WebSiteInfo(int id ,String siteName,String url){
		this.id = id;
		this.siteName = siteName;
		this.url = url;
	}
	
	public WebSiteInfo(String siteName,String url){
		this.siteName = siteName;
		this.url = url;
	}
	
	/**
	 * accessTime is stamped with the current time at conversion instead of the field's value; id
	 * and storageDir are not written.
	 */
	public ContentValues toContentValues(){
		ContentValues values = new ContentValues();
		values.put("sitename", siteName);	
		values.put("urladdr", url);
		values.put("downloadcount", downloadCount);
		values.put("accessTime", System.currentTimeMillis());

		return values;
	}
	
}
