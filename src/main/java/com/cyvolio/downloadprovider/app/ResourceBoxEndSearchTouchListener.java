/*
 * Touch listener that leaves search mode as soon as a finger goes down, before any click is
 * recognised.
 */
package com.cyvolio.downloadprovider.app;

import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

class ResourceBoxEndSearchTouchListener implements OnTouchListener {
	final ResourceBoxActivity activity;

	ResourceBoxEndSearchTouchListener(ResourceBoxActivity activity) {
		this.activity = activity;
	}

	/**
	 * Ends search mode on a down event; returning false lets the click still reach the view.
	 */
	public boolean onTouch(View v, MotionEvent event) {
		// Move and up events are ignored; only the down event checks the flag.
		if (event.getAction() == MotionEvent.ACTION_DOWN
				&& ResourceBoxActivity.searchMode == true) {
			activity.exitSearchMode();
		}
		return false;
	}
}
