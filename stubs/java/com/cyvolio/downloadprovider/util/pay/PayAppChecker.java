package com.cyvolio.downloadprovider.util.pay;

import android.app.Activity;

/**
 * Tells whether a pay app that can take the billing server's pay info is at hand. This build
 * carries no pay app SDK, so none ever is and no payment starts.
 */
public class PayAppChecker {
	private final Activity activity;

	public PayAppChecker(Activity activity) {
		this.activity = activity;
	}

	public boolean isAvailable() {
		return false;
	}
}
