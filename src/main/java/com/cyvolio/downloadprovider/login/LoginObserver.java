/*
 * Callback LoginDialog implements; LoginResultHandler calls it on each registered login observer.
 */
package com.cyvolio.downloadprovider.login;

public interface LoginObserver {
	public void onLoginCompleted(int event, int errCode, boolean silent);
}
