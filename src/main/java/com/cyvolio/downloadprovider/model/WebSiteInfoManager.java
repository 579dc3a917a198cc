/*
 * Forwards web-site history queries, inserts and deletes to SearchHistoryStore, holding this
 * manager's lock for each call. getInstance returns a new manager on every call, so separate
 * callers do not share that lock. getAllWebSiteInfos and getWebSiteInfoList make the same store
 * call.
 */
package com.cyvolio.downloadprovider.model;

import android.content.ContentValues;
import android.content.Context;

import java.util.List;

public class WebSiteInfoManager {
	
	private Context context;
	private WebSiteInfoManager (Context context){
		this.context = context;
	}
	
	public static WebSiteInfoManager getInstance(Context context){
		synchronized (WebSiteInfoManager.class) {
			return new WebSiteInfoManager(context);
		}
	}
	
	public List getAllWebSiteInfos(){
		synchronized (this) {
			return SearchHistoryStore.getInstance(context).getWebSiteInfos();
		}
	}
	
	/**
	 * True when the store's insert returns a positive value.
	 */
	public boolean addWebSiteInfo(ContentValues cv){
		boolean result = false;
		synchronized (this) {
			if(SearchHistoryStore.getInstance(context).insertWebSiteInfo(cv) > 0){
				result = true;
			}
		}
		return result;
	}
	
	/**
	 * True only when the store reports a positive result for that id.
	 */
	public boolean deleteWebSiteInfo(int id){
		boolean result = false;
		synchronized (this) {
			if(SearchHistoryStore.getInstance(context).deleteWebSiteInfo(id) > 0){
				result = true;
			}
		}
		return result;
	}
	
	public List getWebSiteInfoList(){
		List result = null;
		synchronized (this) {
			result = SearchHistoryStore.getInstance(context).getWebSiteInfos();
		}
		return result;		
	}
	
	public int getWebSiteInfoCount(){
		int result = 0;
		synchronized (this) {
			result = SearchHistoryStore.getInstance(context).getWebSiteInfoCount();
		}
		return result;
	}
	
	/**
	 * True when the store's count is positive, returned from inside the lock; otherwise false.
	 */
	public boolean hasWebSiteInfos(){
		boolean result = false;
		synchronized (this) {
			if(SearchHistoryStore.getInstance(context).getWebSiteInfoCount()>0){
				return true;
			}
		}
		return result;
	}
	
}
