/*
 * Main-thread task for a trial reply with a non-200 status. Like the error notifier, it informs
 * LoginHelper of status 0 with null info before the optional listener.
 */
package com.cyvolio.downloadprovider.model.protocol.diamond;

import com.cyvolio.downloadprovider.login.LoginHelper;

class DiamondTasteFailNotifier implements Runnable {
    final DiamondTasteResponse response;
    private final DiamondTasteListener callback;

    DiamondTasteFailNotifier(DiamondTasteResponse response,
            DiamondTasteListener callback) {
        this.response = response;
        this.callback = callback;
    }

    @Override
    public void run() {
        // 执行失败通知
        LoginHelper.getInstance().onDiamondTasteCompleted(0, null);
        if (this.callback != null) {
            this.callback.onResult(0, null);
        }
    }

}
