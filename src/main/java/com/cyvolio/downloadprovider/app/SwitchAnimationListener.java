/*
 * Stateless listener that clears the static MainActivity.blockClicks flag when the switch
 * animation ends; start and repeat do nothing.
 */
package com.cyvolio.downloadprovider.app;

import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;

/**
 * Lets clicks through again once the screen switch has played.
 */
class SwitchAnimationListener implements AnimationListener {

	public void onAnimationStart(Animation animation) {
	}

	public void onAnimationEnd(Animation animation) {
		MainActivity.blockClicks = false;
	}

	public void onAnimationRepeat(Animation animation) {
	}
}
