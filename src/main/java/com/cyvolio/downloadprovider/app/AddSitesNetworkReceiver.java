/*
 * Watches connectivity changes for the add-sites screen. It shows the retry panel when the device
 * loses both mobile and wifi before any site has arrived.
 */
package com.cyvolio.downloadprovider.app;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络檢測廣播
 * 
 */
public class AddSitesNetworkReceiver extends android.content.BroadcastReceiver{
	final AddWebSitesActivity activity;
	
	public AddSitesNetworkReceiver(AddWebSitesActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
	 
		// Runs on the main thread, so it may touch views directly. A network type the device lacks
		// counts as down; with neither type the broadcast is ignored.
		if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) 
		{
			ConnectivityManager cManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			// getNetworkInfo returns null for a type the device lacks.
			NetworkInfo mobInfo = cManager
					.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			NetworkInfo wifiInfo = cManager
					.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			if(mobInfo == null && wifiInfo == null){
				return;
			}
			// A connection on either network does nothing here; reloading is left to the retry
			// panel.
			if ((mobInfo == null || !mobInfo.isConnected()) && (wifiInfo == null || !wifiInfo.isConnected()))
			{
				// The retry panel appears only when both networks are down and nothing is loaded
				// yet.
				if(activity.allSites.size() == 0){
					activity.showRetryView();
				}
			}
		}
	}
}
