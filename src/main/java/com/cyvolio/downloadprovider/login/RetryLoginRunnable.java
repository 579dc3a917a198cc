package com.cyvolio.downloadprovider.login;

/**
 * Posted by submitLogin 500 ms after blanking the tip, to show the network-unavailable message
 * again.
 */
class RetryLoginRunnable implements Runnable {
    final LoginDialog dialog;

    RetryLoginRunnable(LoginDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        dialog.showNetworkUnavailable();
    }
}
