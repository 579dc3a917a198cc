/*
 * Back control of AddWebSiteAddPageActivity: each click calls its goBack method and touches no
 * other state.
 */
package com.cyvolio.downloadprovider.app;

import android.view.View;
import android.view.View.OnClickListener;

class SiteBackClickListener implements OnClickListener {
	final AddWebSiteAddPageActivity activity;

	SiteBackClickListener(AddWebSiteAddPageActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.goBack();
	}
}
