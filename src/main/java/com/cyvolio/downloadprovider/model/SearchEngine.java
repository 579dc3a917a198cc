/*
 * Plain data holder for one search engine: display name, icon and its asset path, query URL
 * template, charset and a selected flag.
 */
package com.cyvolio.downloadprovider.model;

import android.graphics.Bitmap;

public class SearchEngine{
	/**
	 * Built from the download path each time an engine object is constructed.
	 */
	private String cacheDir = com.cyvolio.downloadprovider.storage.StoragePaths.getTdDownloadPath()+"search/";
	private int id = -1;
	private String name;
	private String iconPath;
	private Bitmap icon;
	/**
	 * Holds a {searchTerms} placeholder, as in the default template set by SearchEngineManager.
	 */
	private String urlTemplate;
	private String charset;
	private boolean selected;
	
	public Bitmap getIcon() {
		return icon;
	}
	public void setIcon(Bitmap icon) {
		this.icon = icon;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public void setSelected(boolean selected) {
		this.selected = selected;
	}
	public String getName() {
		return name;
	}
	public void setIconPath(String iconPath) {
		this.iconPath = iconPath;
	}
	public String getIconPath() {
		return iconPath;
	}
	public void setUrlTemplate(String urlTemplate) {
		this.urlTemplate = urlTemplate;
	}
	public String getUrlTemplate() {
		return urlTemplate;
	}
	public void setCharset(String charset) {
		this.charset = charset;
	}
	public String getCharset() {
		return charset;
	}
}
