/*
 * Clicking the edit button toggles home editing: it leaves edit mode if the activity reports any
 * edit mode active, and enters it otherwise.
 */
package com.cyvolio.downloadprovider.app;

import android.view.View;
import android.view.View.OnClickListener;

class ResourceboxHomeEditClickListener implements OnClickListener {
	final ResourceboxHome home;

	ResourceboxHomeEditClickListener(ResourceboxHome home) {
		this.home = home;
	}

	public void onClick(View v) {
		if (ResourceBoxActivity.isInAnyEditMode()) {
			home.leaveEditMode();
		} else {
			home.enterEditMode();
		}
	}
}
