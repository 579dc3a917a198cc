/*
 * Engine-thread Runnable that carries credentials captured at construction, unlike LoginTask,
 * which reads the saved ones when it runs; it logs in without checking them for null.
 */
package com.cyvolio.downloadprovider.service;

/**
 * Signs in with a user name and password on the engine thread.
 */
class StringPairTask implements Runnable {
    final DownloadEngine engine;
    final String userName;
    final String password;

    StringPairTask(DownloadEngine engine, String userName, String password) {
        this.engine = engine;
        this.userName = userName;
        this.password = password;
    }

    @Override
    public void run() {
        engine.userLogin(userName, password);
    }
}
