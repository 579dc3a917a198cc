/*
 * Animation listener for the turn-out half of the card flip; its end calls flipIn, so the two
 * halves run strictly one after the other.
 */
package com.cyvolio.downloadprovider.app;

import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;

/**
 * The card has turned edge-on: the next card turns in.
 */
class FlipOutListener implements AnimationListener {
	final MetroHomeActivity activity;

	FlipOutListener(MetroHomeActivity activity) {
		this.activity = activity;
	}

	public void onAnimationStart(Animation animation) {
	}

	public void onAnimationEnd(Animation animation) {
		activity.flipIn();
	}

	public void onAnimationRepeat(Animation animation) {
	}
}
