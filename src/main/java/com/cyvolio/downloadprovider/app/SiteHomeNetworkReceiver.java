/*
 * Listens for connectivity broadcasts on behalf of AddWebSiteHomePageActivity. When neither mobile
 * nor Wi-Fi is connected, it notifies the screen's handler.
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
public class SiteHomeNetworkReceiver extends android.content.BroadcastReceiver{
	final AddWebSiteHomePageActivity activity;

	public SiteHomeNetworkReceiver(AddWebSiteHomePageActivity activity) {
		super();
		this.activity = activity;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
	 
		if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) 
		{
			ConnectivityManager cManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mobInfo = cManager
					.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			NetworkInfo wifiInfo = cManager
					.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			// When the device reports neither network type, the broadcast is dropped without a
			// decision.
			if(mobInfo == null && wifiInfo == null){
				return;
			}
			// A missing network info counts as disconnected. For example, a device with no mobile
			// radio and Wi-Fi off counts as offline.
			if ((mobInfo == null || !mobInfo.isConnected()) && (wifiInfo == null || !wifiInfo.isConnected()))
			{
				// Message 200 is sent only when no sites are shown, so a loaded list stays on
				// screen while offline.
				if(activity.sites == null || activity.sites.size() == 0){
					activity.homePageHandler.sendEmptyMessage(200);
				}
 			}
		}
	}
}
