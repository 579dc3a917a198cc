/*
 * Passes storage broadcasts to the home page. Some set a flag on its error view. Eject is tested
 * before the other actions, so it reaches only the refresh. Every action, ignored or not,
 * refreshes the task list with false.
 */
package com.cyvolio.downloadprovider.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Maps storage broadcasts to banner flags. Removal-type actions give 1 and mounted gives 3. Eject
 * and shared leave the banner alone. The list is refreshed for every action.
 */
public class HomeSdCardReceiver extends BroadcastReceiver
{
  public HomeSdCardReceiver(HomePageActivity mainActivity)
  {
	  activity = mainActivity;
  }
  
  public void onReceive(Context context, Intent intent)
  {
	// Bad removal is checked before the eject test, so it still gives flag 1.
	if (intent.getAction().equals("android.intent.action.MEDIA_BAD_REMOVAL"))
	{
	  activity.updateErrorView(1);
	}
	else if (!intent.getAction().equals("android.intent.action.MEDIA_EJECT"))
	{
	  if (intent.getAction().equals("android.intent.action.MEDIA_REMOVED"))
	  {
	    activity.updateErrorView(1);
	  }
	  else if (intent.getAction().equals("android.intent.action.MEDIA_MOUNTED"))
	  {
	    // Mounted is the only action that gives flag 3.
	    activity.updateErrorView(3);
	  }
	  else if (intent.getAction().equals("android.intent.action.MEDIA_UNMOUNTED"))
	  {
		activity.updateErrorView(1);
	  }
	  else if(intent.getAction().equals("android.intent.action.MEDIA_UNMOUNTABLE"))
	  {
		activity.updateErrorView(1);
	  }
	  else if (intent.getAction().equals("android.intent.action.MEDIA_SHARED"))
	  {
	      // Shared storage leaves the error view unchanged.
	  }
	}
	// Runs for every action, including eject and shared.
	activity.refreshTaskList(false);
  }
  
  final HomePageActivity activity;
}
