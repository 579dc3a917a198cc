package com.cyvolio.downloadprovider.login;

/**
 * Callback handed an event code and whether that event succeeded.
 */
public interface OnLoginStateListener {
    public void onLoginStateChanged(int event, boolean success);
}
