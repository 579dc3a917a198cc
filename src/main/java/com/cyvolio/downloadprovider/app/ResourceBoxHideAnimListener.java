/*
 * Hides the search layout as soon as the animation starts, and takes the title view out of layout
 * (GONE) when it ends, so both are gone afterwards.
 */
package com.cyvolio.downloadprovider.app;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;

class ResourceBoxHideAnimListener implements AnimationListener {
	final ResourceBoxActivity activity;

	ResourceBoxHideAnimListener(ResourceBoxActivity activity) {
		this.activity = activity;
	}

	public void onAnimationEnd(Animation animation) {
		activity.titleView.setVisibility(View.GONE);
	}

	public void onAnimationRepeat(Animation animation) {
	}

	public void onAnimationStart(Animation animation) {
		activity.searchLayout.setVisibility(View.GONE);
	}
}
