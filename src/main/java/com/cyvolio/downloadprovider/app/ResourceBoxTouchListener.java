package com.cyvolio.downloadprovider.app;

import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

class ResourceBoxTouchListener implements OnTouchListener {
	final ResourceBoxActivity activity;

	ResourceBoxTouchListener(ResourceBoxActivity activity) {
		this.activity = activity;
	}

	/**
	 * Any touch leaves edit mode; returning false lets the view still handle the
	 * event.
	 */
	public boolean onTouch(View v, MotionEvent event) {
		activity.exitEditModeIfNeeded();
		return false;
	}
}
