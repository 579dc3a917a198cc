/*
 * Attached to the slide-out of HomePageActivity's select bar. Hiding waits for the end, because a
 * view gone at the start would show no slide.
 */
package com.cyvolio.downloadprovider.app;

import android.view.View;
import android.view.animation.Animation;

/**
 * The bottom bar is gone once it has slid out.
 */
class SlideOutDownAnimationListener implements Animation.AnimationListener {
	final HomePageActivity activity;

	SlideOutDownAnimationListener(HomePageActivity activity) {
		this.activity = activity;
	}

	public void onAnimationStart(Animation animation) {
	}

	public void onAnimationEnd(Animation animation) {
		activity.selectBar.setVisibility(View.GONE);
	}

	public void onAnimationRepeat(Animation animation) {
	}
}
