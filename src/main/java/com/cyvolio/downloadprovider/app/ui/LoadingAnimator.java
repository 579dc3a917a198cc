/*
 * Spins an ImageView about its centre until stopped. start builds a fresh rotation on every call
 * and makes the view visible; stop only clears the animation.
 */
package com.cyvolio.downloadprovider.app.ui;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

/**
 * Spins an image while something loads.
 */
public class LoadingAnimator {

	private final ImageView imageView;

	public LoadingAnimator(ImageView imageView) {
		this.imageView = imageView;
	}

	public void start() {
		// The pivot is at 0.5 of the view's own width and height, so the image turns in place.
		RotateAnimation rotation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		// One full turn every 1000 ms, repeated without end at constant speed.
		rotation.setDuration(1000L);
		rotation.setRepeatCount(Animation.INFINITE);
		rotation.setInterpolator(new LinearInterpolator());
		imageView.setVisibility(View.VISIBLE);
		imageView.startAnimation(rotation);
	}

	public void stop() {
		// The image stays visible after stopping; hiding it is up to the caller.
		imageView.clearAnimation();
	}
}
