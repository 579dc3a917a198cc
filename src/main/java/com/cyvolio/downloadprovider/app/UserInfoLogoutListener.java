/*
 * Sign-out button of UserInfoActivity. It delegates to logout, which signs out through LoginHelper
 * and then finishes the screen.
 */
package com.cyvolio.downloadprovider.app;

import android.view.View;
import android.view.View.OnClickListener;

class UserInfoLogoutListener implements OnClickListener {
	final UserInfoActivity activity;

	UserInfoLogoutListener(UserInfoActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.logout();
	}
}
