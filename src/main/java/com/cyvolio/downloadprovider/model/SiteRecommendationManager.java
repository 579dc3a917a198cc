/*
 * Forwards site-recommendation reads, inserts and clears to SearchHistoryStore, holding the
 * wrapper's lock for each call. getInstance builds a new object on every call, so that lock only
 * orders calls made through the same wrapper.
 */
package com.cyvolio.downloadprovider.model;

import android.content.ContentValues;
import android.content.Context;

import java.util.List;

public class SiteRecommendationManager {

	Context context;
	
	public SiteRecommendationManager(Context context){
		this.context = context;
	}
	
	public static SiteRecommendationManager getInstance(Context context){
		synchronized ( SiteRecommendationManager.class ) {
			return new SiteRecommendationManager(context);
		}
	}
	
	public List getAllSiteRecommendations(){
		synchronized (this) {
			return SearchHistoryStore.getInstance(context).getSiteRecommendations();
		}
	}
	
	/**
	 * Success means the store's insert returned a positive value.
	 */
	public boolean addSiteRecommendation(ContentValues cv){
		boolean result = false;
		synchronized (this) {
			if(SearchHistoryStore.getInstance(context).insertSiteRecommendation(cv) > 0){
				result = true;
			}
		}
		return result;
	}
	
	/**
	 * Elements must be SiteRecommendation; the result is true only if every insert succeeded,
	 * later items are still inserted after a failure, and an empty list yields true.
	 */
	public boolean addSiteRecommendations(List sites){
		synchronized (this) {
			boolean result = true;
			for(int i = 0; i < sites.size(); i++){
				result &= addSiteRecommendation(((SiteRecommendation)sites.get(i)).toContentValues());
			}
			return result;
		}
	}
	
	public void clearSiteRecommendations(){
		synchronized (this) {
			SearchHistoryStore.getInstance(context).clearSiteRecommendations();
		}
	}
	
}
