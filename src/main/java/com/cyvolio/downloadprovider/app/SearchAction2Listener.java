package com.cyvolio.downloadprovider.app;

import android.view.View;

/**
 * The task button opens the task list.
 */
class SearchAction2Listener implements View.OnClickListener {
	final NewSearchResultActivity activity;

	SearchAction2Listener(NewSearchResultActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		HomePageActivity.launchMain(activity);
	}
}
