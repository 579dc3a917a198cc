/*
 * Called from selectWay after the selected states have been set.
 */
package com.cyvolio.downloadprovider.app.ui;

/**
 * Told the view id of the way chosen in an AccelerateWaySelector.
 */
public interface OnWaySelectedListener {
	void onWaySelected(int viewId);
}
