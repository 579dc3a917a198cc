/*
 * Attached to the slide-in of HomePageActivity's selection toolbar. The view is made visible at
 * the start so the motion can be seen; the end and repeat callbacks do nothing.
 */
package com.cyvolio.downloadprovider.app;

import android.view.View;
import android.view.animation.Animation;

/**
 * The selection toolbar shows as it slides in.
 */
class SlideDownAnimationListener implements Animation.AnimationListener {
	final HomePageActivity activity;

	SlideDownAnimationListener(HomePageActivity activity) {
		this.activity = activity;
	}

	public void onAnimationStart(Animation animation) {
		activity.toolbarLayout.setVisibility(View.VISIBLE);
	}

	public void onAnimationEnd(Animation animation) {
	}

	public void onAnimationRepeat(Animation animation) {
	}
}
