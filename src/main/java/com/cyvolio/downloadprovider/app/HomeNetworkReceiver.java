/*
 * Turns connectivity broadcasts into a flag for the home page's error view. The flag is 0 when
 * both mobile and Wi-Fi report not connected, and 2 in every other case.
 */
package com.cyvolio.downloadprovider.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class HomeNetworkReceiver extends BroadcastReceiver
{
  public HomeNetworkReceiver(HomePageActivity mainActivity)
  {
	activity = mainActivity;
  }
  
  /**
   * Type 0 is mobile and 1 is Wi-Fi. If either lookup returns null, the network is treated as
   * connected (flag 2).
   */
  public void onReceive(Context context, Intent intent)
  {
	// Any other action returns here and leaves the error view as it is.
	if (!intent.getAction().equals("android.net.conn.CONNECTIVITY_CHANGE"))
	  return;
	ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
	NetworkInfo networkInfo1 = connectivityManager.getNetworkInfo(0);
	NetworkInfo networkInfo2 = connectivityManager.getNetworkInfo(1);
	if ((networkInfo1 != null) && (networkInfo2 != null))
	{
	  // Example: mobile off and Wi-Fi on gives flag 2; only both off gives flag 0.
	  if ((!networkInfo1.isConnected()) && (!networkInfo2.isConnected()))
	  {
		activity.updateErrorView(0);
	  }
	  else
	  {
		activity.updateErrorView(2);
	  }
	}
	else {
	  activity.updateErrorView(2);
	}
  }
  
  /**
   * The home page whose error view is updated, set once in the constructor.
   */
  final HomePageActivity activity;
}
