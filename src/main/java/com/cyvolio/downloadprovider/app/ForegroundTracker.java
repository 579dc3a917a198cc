/*
 * Lifecycle callbacks that keep BrothersApplication.startedActivities equal to the number of
 * started activities minus the number stopped; only the start and stop events do anything.
 */
package com.cyvolio.downloadprovider.app;

import android.app.Activity;
import android.app.Application.ActivityLifecycleCallbacks;
import android.os.Bundle;

/**
 * Counts the started activities, so the application knows whether it is in the foreground.
 */
class ForegroundTracker implements ActivityLifecycleCallbacks {
	final BrothersApplication application;

	ForegroundTracker(BrothersApplication application) {
		this.application = application;
	}

	public void onActivityStarted(Activity activity) {
		// Going from one activity to another, the next one starts before the previous one stops,
		// so the count briefly reads 2 and never drops to 0 in between.
		application.startedActivities++;
	}

	public void onActivityStopped(Activity activity) {
		application.startedActivities--;
	}

	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
	}

	public void onActivityResumed(Activity activity) {
	}

	public void onActivityPaused(Activity activity) {
	}

	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
	}

	public void onActivityDestroyed(Activity activity) {
	}
}
