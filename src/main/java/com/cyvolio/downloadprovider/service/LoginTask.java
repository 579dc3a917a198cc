/*
 * Engine-thread Runnable that reads the saved name and password when it runs and skips the login
 * when either is missing.
 */
package com.cyvolio.downloadprovider.service;

import com.cyvolio.downloadprovider.login.LoginHelper;

/**
 * Signs in with the saved credentials on the engine thread.
 */
class LoginTask implements Runnable {
    final DownloadEngine engine;

    LoginTask(DownloadEngine engine) {
        this.engine = engine;
    }

    @Override
    public void run() {
        // Credentials are read when the task runs, not when it is built, so a change saved in
        // between is picked up.
        LoginHelper helper = LoginHelper.getInstance();
        if (helper.getUserName() != null && helper.getUserPwd() != null) {
            engine.userLogin(helper.getUserName(), helper.getUserPwd());
        }
    }
}
