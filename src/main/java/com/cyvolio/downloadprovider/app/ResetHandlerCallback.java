/*
 * Handler of the home screen that starts the two exit animations on message 1 and ignores every
 * other message.
 */
package com.cyvolio.downloadprovider.app;

import android.os.Handler;
import android.os.Message;

/**
 * Plays the leaving of selection mode.
 */
class ResetHandlerCallback extends Handler {
	final HomePageActivity activity;

	ResetHandlerCallback(HomePageActivity activity) {
		this.activity = activity;
	}

	/**
	 * 1: the toolbar slides out upwards and the bottom bar downwards.
	 */
	@Override
	public void handleMessage(Message msg) {
		if (msg.what != 1) {
			return;
		}
		// Both animations start in the same call, so the two bars leave together.
		activity.toolbarLayout.startAnimation(activity.slideOutUpAnim);
		activity.selectBar.startAnimation(activity.slideOutDownAnim);
	}
}
