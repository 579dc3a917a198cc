/*
 * Shows the activity's animated view while an animation runs and hides it when the animation ends;
 * a repeat changes nothing, so the view stays visible across repeats.
 */
package com.cyvolio.downloadprovider.app;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;

/**
 * The scan line shows while its animation runs.
 */
class PicProcessAnimationListener implements AnimationListener {
	final PicProcessActivity activity;

	PicProcessAnimationListener(PicProcessActivity activity) {
		this.activity = activity;
	}

	public void onAnimationStart(Animation animation) {
		activity.animatedView.setVisibility(View.VISIBLE);
	}

	public void onAnimationRepeat(Animation animation) {
	}

	public void onAnimationEnd(Animation animation) {
		// INVISIBLE rather than GONE keeps the view's space in the layout, so hiding it does not
		// shift the views around it.
		activity.animatedView.setVisibility(View.INVISIBLE);
	}
}
