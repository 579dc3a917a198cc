/*
 * Close button of the load-failed hint in AddWebSiteAddPageActivity; it calls hideLoadFailed and
 * nothing else.
 */
package com.cyvolio.downloadprovider.app;

import android.view.View;
import android.view.View.OnClickListener;

class HintCloseClickListener implements OnClickListener {
	final AddWebSiteAddPageActivity activity;

	HintCloseClickListener(AddWebSiteAddPageActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.hideLoadFailed();
	}
}
