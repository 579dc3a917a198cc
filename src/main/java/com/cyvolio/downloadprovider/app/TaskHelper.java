/*
 * Stateless factory. getCreateListener casts the activity to TaskActionListener, so it throws
 * ClassCastException for a screen that does not implement it.
 */
package com.cyvolio.downloadprovider.app;

import android.app.Activity;
import android.os.Handler;

/**
 * Builds reply handlers for task requests made on behalf of a screen.
 */
public class TaskHelper {
	/**
	 * The handler gives the create reply to the activity's onTaskCallback.
	 */
	public Handler getCreateListener(Activity activity) {
		return new TaskCreateHandler((TaskActionListener) activity);
	}
}
