/*
 * Serializable record of one navigation bookmark: name, icon URL and local path, target URL, type,
 * deletion flags and a mobile-site marker. Equality and hash code use only the name, so two
 * entries with the same name, or both with null names, are equal and collapse into one in
 * hash-based collections. toContentValues maps fields to storage column names with user id
 * "default". id, show, deleted, icon and sdcardPath are not written to those values.
 */
package com.cyvolio.downloadprovider.model;

import android.content.ContentValues;
import android.graphics.Bitmap;
import android.text.TextUtils;

import java.io.Serializable;

public class SiteNavigation implements Serializable{

	private int id;
	private String name;
	private String iconUrl;
	private String iconLocalPath;
	private Bitmap icon;
	private String sdcardPath;
	private String url;
	private int webType;
	private boolean deletable = true;
	private boolean show;
	private int deleted = 0;
	private int mobileSite = 0;

	/**
	 * Defaults: type 0, not deleted, hidden, deletable, with sdcardPath placed under the download
	 * path.
	 */
	public SiteNavigation() {
		super();
		this.webType = 0;
		this.deleted = 0;
		this.show = false;
		this.sdcardPath = com.cyvolio.downloadprovider.storage.StoragePaths.getTdDownloadPath()+"xlshare/";
	}
	
	/**
	 * isDel is a Boolean unboxed into deletable, so passing null throws NullPointerException.
	 */
	public SiteNavigation(int id, String name, String iconUrl, String iconLocalPath, String url, int type,int deleted, Boolean isDel,int mobileSite) {
		this();
		this.id = id;
		this.name = name;
		this.iconUrl = iconUrl;
		this.iconLocalPath = iconLocalPath;
		this.url = url;
		this.webType = type;
		this.deleted = deleted;
		this.deletable = isDel;
		this.mobileSite = mobileSite;
	}
	
	/**
	 * Leaves id at 0, deletable at true and the local icon path null.
	 */
	public SiteNavigation(String name, String iconUrl, String url, int type, int deleted,int mobileSite){
		this();
		this.name = name;
		this.iconUrl = iconUrl;
		this.url = url;
		this.webType = type;
		this.deleted = deleted;
		this.mobileSite = mobileSite;
	}
	
	public int getWebType() {
		return webType;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public void setDeletable(boolean deletable) {
		this.deletable = deletable;
	}
	
	public boolean isDeletable() {
		return deletable;
	}

	public void setIconUrl(String iconUrl){
		this.iconUrl = iconUrl;
	}
	
	public void setShow(boolean show){
		this.show = show;
	}
	
	public boolean isShow(){
		return show;
	}
	
	public void setUrl(String url){
		this.url = url;
	}
	
	public int getId() {
		return id;
	}
	public String getName() {
		return name;
	}
	public String getIconUrl() {
		return iconUrl;
	}
	public String getUrl() {
		return url;
	}
	
	@Override
	public boolean equals(Object obj) {
		if(!(obj instanceof SiteNavigation)){
			return false;
		}
		SiteNavigation b = (SiteNavigation)obj;
		// TextUtils.equals treats two null names as equal.
		if(TextUtils.equals(b.name, name)){
			return true;
		}
		return false;
	}
	
	@Override
	public int hashCode() {
		return name == null ? 0 : name.hashCode();
	}
	
	public ContentValues toContentValues(){
		ContentValues values = new ContentValues();
		values.put("userid", "default");
		values.put("markname", name);
		values.put("iconlocalpath", iconLocalPath);
		values.put("iconurl", iconUrl);
		values.put("urladdr", url);
		// The type is stored as its decimal string, so type 2 becomes "2".
		values.put("addtype", webType+"");
		// deletable is stored as 1 or 0.
		values.put("candelete", deletable ? 1 : 0);
		values.put("ismobilesite", mobileSite);
		return values;
	}
	
	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder("SiteNavigation [");
		sb.append("id=").append(id).append(", ");
		sb.append("name=").append(name).append(", ");
		sb.append("iconString=").append(iconUrl).append(", ");
		sb.append("iconLocalPath=").append(iconLocalPath).append(", ");
		sb.append("icon=").append(icon).append(", ");
		sb.append("url=").append(url).append(", ");
		sb.append("isweb=").append(webType).append(", ");
		sb.append("isdel=").append(deleted).append(", ");
		sb.append("is_show=").append(show).append(", ");
		sb.append("mIsDeletable ").append(deletable).append(", ");
		sb.append("sdcardpath=").append(sdcardPath).append("]");
		return sb.toString();
	}

}
