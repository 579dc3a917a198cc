/*
 * Loads recommended sites for one category, either from the network or locally, and writes
 * received records to the site cache. load reads the category's stored count from the
 * "WebSiteInfoCacheController" preferences. When that count has reached maxCount or no connection
 * is active, it starts a LocalLoadRunnable thread; otherwise it sends a paged request through
 * ProtocolManager with innerHandler as the reply handler. saveItems and saveItem store records
 * tagged with this loader's category, and clearCache removes that category's rows, each holding
 * the instance lock.
 */
package com.cyvolio.downloadprovider.model;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;

import com.cyvolio.downloadprovider.model.protocol.ProtocolManager;

import java.util.List;

public class ResourceCategoryLoader {

	/**
	 * Indexed by category; categories above 6 use the last key, "other".
	 */
	static final String[] categoryKeys = new String[] { "movie", "soft", "game", "novel", "music", "picture", "other" };
	Context context;
	int category;
	int maxCount; 
	int state;
	int sourceType;
	Handler innerHandler;
	Handler handler;
	com.cyvolio.common.protocol.DownloadTask request;
	com.cyvolio.downloadprovider.model.protocol.website.SiteListResult response;
	/**
	 * Stored item count for this category, refreshed from preferences on every load call.
	 */
	int count;
	int pageIndex;
	int pageSize;

	public ResourceCategoryLoader(final Context context, int category, int maxCount, Handler handler, int sourceType){
		// The reply handler is built around this loader, so protocol replies for the paged request
		// are routed back to this instance.
		this.innerHandler = new WebSiteInfoHandler(this);
		this.context = context;
		this.category = category;
		this.maxCount = maxCount;
		this.handler = handler;
		this.sourceType = sourceType;
	}

	/**
	 * Returns a new loader on every call; the class lock only wraps construction and gives no
	 * shared instance.
	 */
	public static ResourceCategoryLoader create(Context context, int category, int maxCount, Handler handler, int sourceType){
		synchronized (ResourceCategoryLoader.class) {
			return new ResourceCategoryLoader(context, category, maxCount, handler, sourceType);
		}
	}

	/**
	 * True only when a connectivity service exists, an active network is reported connected and
	 * its state is CONNECTED; any exception thrown during the check yields false.
	 */
	public static boolean isNetworkAvailable(Context context){
		try{
			ConnectivityManager connectionManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connectionManager == null)
				return false;
			NetworkInfo info = connectionManager.getActiveNetworkInfo();
			if (info == null || !info.isConnected())
				return false;
			return (info.getState() == NetworkInfo.State.CONNECTED);
		}catch(Exception e){
		}
		return false;
	}

	public void load(int pageIndex, int pageSize){
		synchronized (this) {
			SharedPreferences sp = context.getSharedPreferences("WebSiteInfoCacheController", Activity.MODE_PRIVATE);
			// A key never written reads as 0, so a first load goes to the network whenever
			// maxCount is positive and a connection exists; category must not be negative, since
			// Math.min then leaves it as the array index.
			this.count = sp.getInt(categoryKeys[Math.min(category, 6)], 0);
			this.pageIndex = pageIndex;
			this.pageSize = pageSize;
			// request from the network only while the cached count is below the limit and a connection exists
			if (count >= maxCount || !isNetworkAvailable(context)) {
				new Thread(new LocalLoadRunnable(this)).start();
			} else {
				ProtocolManager.getInstance().requestRecommendSitesPaged(pageIndex, pageSize, innerHandler, null, category, 0);
			}
		}
	}

	/**
	 * Each element must be a WebSiteRecord, rebuilt with this loader's category before conversion,
	 * so stored rows carry the loader's category rather than the record's own. The result is true
	 * only if every insert succeeded, later items are still inserted after a failure, and an empty
	 * list yields true.
	 */
	public boolean saveItems(List list) {
		synchronized (this) {
			boolean result = true;
			for(int i = 0; i < list.size(); i++){
				com.cyvolio.downloadprovider.model.protocol.website.WebSiteRecord r = (com.cyvolio.downloadprovider.model.protocol.website.WebSiteRecord) list.get(i);
				result &= saveItem(new com.cyvolio.downloadprovider.model.protocol.website.WebSiteRecord(
						r.name, r.info, r.siteUrl, r.logoUrl, r.downloadTimes, r.isTranscoded, category
						).toContentValues());
			}
			return result;
		}
	}

	/**
	 * Success means the store's insert returned a positive value.
	 */
	public boolean saveItem(ContentValues cv) {
		synchronized (this) {
			boolean result = false;
			if(SearchHistoryStore.getInstance(context).insertSiteCache(cv)>0){
				result = true;
			}
			return result;
		}
	}

	public void clearCache() {
		synchronized (this) {
			SearchHistoryStore.getInstance(context).deleteSiteCache(category);
		}
	}

}
