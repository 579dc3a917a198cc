/*
 * Hides the flying icon when BrowserWebView's sniff animation ends. The icon is given through
 * withView, which returns this for chaining, and must be set before the animation ends.
 */
package com.cyvolio.downloadprovider.app;

import android.view.View;
import android.view.animation.Animation;

class SniffAnimationListener implements Animation.AnimationListener {
	final BrowserWebView view;
	View flyingView;

	SniffAnimationListener(BrowserWebView view) {
		this.view = view;
	}

	SniffAnimationListener withView(View flyingView) {
		this.flyingView = flyingView;
		return this;
	}

	public void onAnimationEnd(Animation animation) {
		flyingView.setVisibility(View.GONE);
	}

	public void onAnimationRepeat(Animation animation) {
	}

	public void onAnimationStart(Animation animation) {
	}
}
