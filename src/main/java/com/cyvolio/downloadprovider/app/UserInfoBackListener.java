/*
 * Back button in UserInfoActivity's title bar. It finishes the screen and leaves the account
 * untouched.
 */
package com.cyvolio.downloadprovider.app;

import android.view.View;
import android.view.View.OnClickListener;

class UserInfoBackListener implements OnClickListener {
	final UserInfoActivity activity;

	UserInfoBackListener(UserInfoActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.finish();
	}
}
