/*
 * Drives one expand or collapse of a NewTaskView: each update writes the animated height into
 * expandLayout's params and requests layout, and the end hands over to onExpandFinished.
 */
package com.cyvolio.downloadprovider.app.ui.task;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;

class ExpandAnimationListener extends AnimatorListenerAdapter implements ValueAnimator.AnimatorUpdateListener {
	final NewTaskView row;
	private boolean cancelled = false;

	ExpandAnimationListener(NewTaskView row) {
		this.row = row;
	}

	public void onAnimationUpdate(ValueAnimator animation) {
		row.expandLayout.getLayoutParams().height = ((Integer) animation.getAnimatedValue()).intValue();
		row.expandLayout.requestLayout();
	}

	@Override
	public void onAnimationCancel(Animator animation) {
		cancelled = true;
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		// A cancelled animator still receives onAnimationEnd; skipping it leaves the settling to
		// the animation that replaced this one.
		if (!cancelled) {
			row.onExpandFinished();
		}
	}
}
