/*
 * Back button of the feedback page, which closes the activity and plays the slide-out animations.
 */
package com.cyvolio.downloadprovider.app;

import android.view.View;
import android.view.View.OnClickListener;

import com.cyvolio.downloadprovider.R;

class FeedBackBackListener implements OnClickListener {
	final NewFeedBackActivity activity;

	FeedBackBackListener(NewFeedBackActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.finish();
		// overridePendingTransition is called right after finish() so these animations replace the
		// default exit animation.
		activity.overridePendingTransition(R.anim.introwelcome_out, R.anim.introwelcome_outleft);
	}
}
