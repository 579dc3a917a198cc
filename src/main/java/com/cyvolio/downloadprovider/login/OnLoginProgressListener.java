package com.cyvolio.downloadprovider.login;

/**
 * Type of the callback LoginResultHandler hands the login event and errCode.
 */
public interface OnLoginProgressListener {
	public void onLoginProgress(int event, int errCode);
}
