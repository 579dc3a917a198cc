/*
 * Serializable recommendation entry holding logo URL, title, count, type and time, convertible to
 * ContentValues; id is set only by the full constructor and is not written out.
 */
package com.cyvolio.downloadprovider.model;

import android.content.ContentValues;

import java.io.Serializable;

public class SiteRecommendation implements Serializable {
	private int id;
	private String logoUrl;
	private String title;
	private int count;
	private int type;
	private int time;
	
	public SiteRecommendation() {
		super();
	}
		
	public SiteRecommendation(int id, String logoUrl, String title, int count, int type, int time) {
		super();
		this.id = id;
		this.logoUrl = logoUrl;
		this.title = title;
		this.count = count;
		this.type = type;
		this.time = time;
	}

	public String getLogoUrl() {
		return logoUrl;
	}
	
	public String getTitle() {
		return title;
	}
	
	public int getType() {
		return type;
	}
	
	public int getTime() {
		return time;
	}
	
	public int getCount() {
		return count;
	}
	
	/**
	 * Column keys match the field names, such as logoUrl and title.
	 */
	public ContentValues toContentValues(){
		ContentValues values = new ContentValues();

		values.put("logoUrl", logoUrl);
		values.put("title", title);
		values.put("count", count);
		values.put("type", type);
		values.put("time", time);
		
		return values;
	}
}
