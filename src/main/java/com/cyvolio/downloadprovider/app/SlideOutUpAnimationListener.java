/*
 * Attached to the slide-out of HomePageActivity's selection toolbar. Hiding waits for the end,
 * because a view gone at the start would show no slide.
 */
package com.cyvolio.downloadprovider.app;

import android.view.View;
import android.view.animation.Animation;

/**
 * The selection toolbar is gone once it has slid out.
 */
class SlideOutUpAnimationListener implements Animation.AnimationListener {
	final HomePageActivity activity;

	SlideOutUpAnimationListener(HomePageActivity activity) {
		this.activity = activity;
	}

	public void onAnimationStart(Animation animation) {
	}

	public void onAnimationEnd(Animation animation) {
		activity.toolbarLayout.setVisibility(View.GONE);
	}

	public void onAnimationRepeat(Animation animation) {
	}
}
