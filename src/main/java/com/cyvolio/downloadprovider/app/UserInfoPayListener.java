/*
 * Pay button of UserInfoActivity. It delegates to openPayment, which picks renewal or purchase
 * from the current membership state.
 */
package com.cyvolio.downloadprovider.app;

import android.view.View;
import android.view.View.OnClickListener;

class UserInfoPayListener implements OnClickListener {
	final UserInfoActivity activity;

	UserInfoPayListener(UserInfoActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.openPayment();
	}
}
