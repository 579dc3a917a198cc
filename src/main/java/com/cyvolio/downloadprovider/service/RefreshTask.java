/*
 * Engine-thread Runnable run inline for request 112; it does nothing unless both the saved name
 * and the saved password are present.
 */
package com.cyvolio.downloadprovider.service;

import com.cyvolio.downloadprovider.login.LoginHelper;

/**
 * Refreshes the member info with the saved credentials on the engine thread; the answer comes
 * back through refreshCallBackNotify.
 */
class RefreshTask implements Runnable {
    final DownloadEngine engine;

    RefreshTask(DownloadEngine engine) {
        this.engine = engine;
    }

    @Override
    public void run() {
        LoginHelper helper = LoginHelper.getInstance();
        if (helper.getUserName() != null && helper.getUserPwd() != null) {
            // Credentials are read when the task runs, so they reflect the latest saved login.
            engine.userRefresh(helper.getUserName(), helper.getUserPwd());
        }
    }
}
