package com.cyvolio.downloadprovider.login;

/**
 * Single-method callback handed one boolean when the login flag changes.
 */
public interface OnLoginFlagListener {
    void onLoginFlagChanged(boolean data);
}
