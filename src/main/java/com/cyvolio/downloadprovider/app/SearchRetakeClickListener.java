/*
 * Click handler that starts the camera screen and then finishes the result screen, so back from
 * the camera does not return to these results.
 */
package com.cyvolio.downloadprovider.app;

import android.content.Intent;
import android.view.View;

/**
 * Nothing matched: the camera opens again for another picture.
 */
class SearchRetakeClickListener implements View.OnClickListener {
	final NewSearchResultActivity activity;

	SearchRetakeClickListener(NewSearchResultActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.startActivity(new Intent(activity, CameraActivity.class));
		activity.finish();
	}
}
