/*
 * Shows the title view as the animation starts. At the end it shows the search layout, sets the
 * title view's height to the scroll view's measured height and invalidates the title view so it
 * redraws.
 */
package com.cyvolio.downloadprovider.app;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;

class ResourceBoxShowAnimListener implements AnimationListener {
	final ResourceBoxActivity activity;

	ResourceBoxShowAnimListener(ResourceBoxActivity activity) {
		this.activity = activity;
	}

	public void onAnimationEnd(Animation animation) {
		activity.searchLayout.setVisibility(View.VISIBLE);

		int scrollHeight = activity.scrollView.getMeasuredHeight();
		activity.titleView.setHeight(scrollHeight);
		activity.titleView.invalidate();

	}

	public void onAnimationRepeat(Animation animation) {
	}

	public void onAnimationStart(Animation animation) {
		activity.titleView.setVisibility(View.VISIBLE);
	}
}
