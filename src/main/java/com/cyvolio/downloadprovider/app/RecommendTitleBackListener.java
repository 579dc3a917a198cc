/*
 * Click handler of the title bar's back button that only calls the recommend activity's goBack.
 */
package com.cyvolio.downloadprovider.app;

import android.view.View;
import android.view.View.OnClickListener;

class RecommendTitleBackListener implements OnClickListener {
	final RecommendWebActivity activity;

	RecommendTitleBackListener(RecommendWebActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.goBack();
	}
}
