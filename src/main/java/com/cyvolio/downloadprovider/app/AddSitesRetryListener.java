/*
 * Hides the empty list view and starts the site load again when the retry panel is tapped; hiding
 * comes first so the old panel is gone while loading shows.
 */
package com.cyvolio.downloadprovider.app;

import android.view.View;
import android.view.View.OnClickListener;

import com.cyvolio.downloadprovider.R;

class AddSitesRetryListener implements OnClickListener {
	final AddWebSitesActivity activity;

	AddSitesRetryListener(AddWebSitesActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.findViewById(R.id.emptylist).setVisibility(View.GONE);
		activity.startLoading();
	}
}
