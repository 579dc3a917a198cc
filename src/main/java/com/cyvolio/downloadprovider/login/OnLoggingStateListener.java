package com.cyvolio.downloadprovider.login;

/**
 * Single-method callback handed one boolean when the logging state changes.
 */
public interface OnLoggingStateListener {
    void onLoggingStateChanged(boolean data);
}
