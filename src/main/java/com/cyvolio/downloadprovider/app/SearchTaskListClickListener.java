/*
 * Handles the task button on NewSearchResultActivity by calling HomePageActivity.launchMain with
 * that activity as the context, and holds no other state.
 */
package com.cyvolio.downloadprovider.app;

import android.view.View;

/**
 * The task button opens the task list.
 */
class SearchTaskListClickListener implements View.OnClickListener {
	final NewSearchResultActivity activity;

	SearchTaskListClickListener(NewSearchResultActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		HomePageActivity.launchMain(activity);
	}
}
