/*
 * Attached to the slide-in of HomePageActivity's select bar. The bar is made visible at the start
 * so its motion can be seen.
 */
package com.cyvolio.downloadprovider.app;

import android.view.View;
import android.view.animation.Animation;

/**
 * The bottom bar shows as it slides in.
 */
class SlideUpAnimationListener implements Animation.AnimationListener {
	final HomePageActivity activity;

	SlideUpAnimationListener(HomePageActivity activity) {
		this.activity = activity;
	}

	public void onAnimationStart(Animation animation) {
		activity.selectBar.setVisibility(View.VISIBLE);
	}

	public void onAnimationEnd(Animation animation) {
	}

	public void onAnimationRepeat(Animation animation) {
	}
}
