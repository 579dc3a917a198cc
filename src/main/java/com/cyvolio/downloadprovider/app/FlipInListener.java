/*
 * Animation listener for MetroHomeActivity's turn-in animation; when it ends it sends message 1003
 * to homeHandler, which queues the next turn after a delay.
 */
package com.cyvolio.downloadprovider.app;

import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;

/**
 * The card is flat again: the tick schedules the next turn.
 */
class FlipInListener implements AnimationListener {
	final MetroHomeActivity activity;

	FlipInListener(MetroHomeActivity activity) {
		this.activity = activity;
	}

	public void onAnimationStart(Animation animation) {
	}

	public void onAnimationEnd(Animation animation) {
		activity.homeHandler.sendEmptyMessage(1003);
	}

	public void onAnimationRepeat(Animation animation) {
	}
}
