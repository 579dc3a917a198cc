/*
 * Holds the credentials until run. run only forwards the stored name and password to
 * engine.userRefresh, without checking either.
 */
package com.cyvolio.downloadprovider.service;

/**
 * Refreshes the session with a user name and password on the engine thread.
 */
class AltStringPairTask implements Runnable {
    final DownloadEngine engine;
    final String userName;
    final String password;

    AltStringPairTask(DownloadEngine engine, String userName, String password) {
        this.engine = engine;
        this.userName = userName;
        this.password = password;
    }

    @Override
    public void run() {
        engine.userRefresh(userName, password);
    }
}
