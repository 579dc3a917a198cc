/*
 * Watches touches on a view and leaves the activity's edit mode on a finger-down while the shared
 * static edit flag is set.
 */
package com.cyvolio.downloadprovider.app;

import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

class ResourceBoxEditTouchListener implements OnTouchListener {
	final ResourceBoxActivity activity;

	ResourceBoxEditTouchListener(ResourceBoxActivity activity) {
		this.activity = activity;
	}

	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN
				&& ResourceBoxActivity.inEditMode == true) {
			activity.exitEditMode();
		}
		// Returning false lets the touched view still handle the event.
		return false;
	}
}
