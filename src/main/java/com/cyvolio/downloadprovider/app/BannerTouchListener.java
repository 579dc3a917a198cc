/*
 * Gives the metro home screen's account banner a pressed look by changing its alpha during a
 * touch.
 */
package com.cyvolio.downloadprovider.app;

import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

/**
 * Dims the account banner while it is pressed; the touch is not consumed, so the click still
 * fires.
 */
class BannerTouchListener implements OnTouchListener {
	final MetroHomeActivity activity;

	BannerTouchListener(MetroHomeActivity activity) {
		this.activity = activity;
	}

	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			activity.bannerContainer.setAlpha(0.5F);
			break;
		case MotionEvent.ACTION_UP:
		// Cancel restores full alpha too, so a touch taken over by something else, e.g. a
		// scrolling parent, does not leave the banner dimmed.
		case MotionEvent.ACTION_CANCEL:
			activity.bannerContainer.setAlpha(1.0F);
			break;
		default:
			break;
		}
		return false;
	}
}
