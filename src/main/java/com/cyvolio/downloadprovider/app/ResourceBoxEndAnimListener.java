/*
 * When its animation ends, the activity's done button stops being clickable and the grid's drawing
 * cache is turned off; start and repeat do nothing.
 */
package com.cyvolio.downloadprovider.app;

import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;

class ResourceBoxEndAnimListener implements AnimationListener {
	final ResourceBoxActivity activity;

	ResourceBoxEndAnimListener(ResourceBoxActivity activity) {
		this.activity = activity;
	}

	public void onAnimationEnd(Animation animation) {
		activity.editDoneButton.setClickable(false);
		activity.gridView.setDrawingCacheEnabled(false);
	}

	public void onAnimationRepeat(Animation animation) {
	}

	public void onAnimationStart(Animation animation) {

	}
}
