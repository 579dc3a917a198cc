/*
 * Click handler of the result screen's back button that only calls closeScreen.
 */
package com.cyvolio.downloadprovider.app;

import android.view.View;

class SearchBackListener implements View.OnClickListener {
	final NewSearchResultActivity activity;

	SearchBackListener(NewSearchResultActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.closeScreen();
	}
}
