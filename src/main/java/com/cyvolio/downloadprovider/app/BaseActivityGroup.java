package com.cyvolio.downloadprovider.app;

import android.app.ActivityGroup;

/**
 * The host that screens run in; BaseActivity.getParentGroup() returns it to a hosted screen.
 */
public abstract class BaseActivityGroup extends ActivityGroup {

	/**
	 * A hosted screen tells the host that it is showing again.
	 */
	public abstract void onChildResumed();

	/**
	 * Shows the tab at index; tab 0 is the home screen.
	 */
	public abstract void switchTab(int index);
}
