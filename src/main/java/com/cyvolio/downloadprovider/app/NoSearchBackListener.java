/*
 * Back button of the no-result screen; it finishes the activity and does nothing else.
 */
package com.cyvolio.downloadprovider.app;

import android.view.View;

class NoSearchBackListener implements View.OnClickListener {
	final NewNoSearchResultActivity activity;

	NoSearchBackListener(NewNoSearchResultActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.finish();
	}
}
