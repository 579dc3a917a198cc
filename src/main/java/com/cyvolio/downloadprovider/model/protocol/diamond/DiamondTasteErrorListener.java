/*
 * Handles a failed trial request: posts a failure notifier to the main looper, then reports the
 * failure together with the user's membership type.
 */
package com.cyvolio.downloadprovider.model.protocol.diamond;

import android.os.Handler;
import android.os.Looper;

import com.cyvolio.common.net.http.HttpErrorListener;
import com.cyvolio.common.net.http.HttpRequest;
import com.cyvolio.downloadprovider.app.login.LoginManager;
import com.cyvolio.downloadprovider.login.LoginHelper;
import com.cyvolio.downloadprovider.model.protocol.report.ReportBox;
import com.cyvolio.downloadprovider.util.LogUtil;

class DiamondTasteErrorListener implements HttpErrorListener {
    private final DiamondTasteListener callback;
    final DiamondTasteManager manager;

    DiamondTasteErrorListener(DiamondTasteManager manager, DiamondTasteListener callback) {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public void onError(int respCode, HttpRequest request) {
        LogUtil.log("diamond", "diamond taste error,respCode=" + respCode);

        // 执行失败通知
        Handler handle = new Handler(Looper.getMainLooper());
        DiamondTasteErrorNotifier notifier = new DiamondTasteErrorNotifier(
                this, callback);
        handle.postDelayed(notifier, 0);

        // Membership type for the report: 0 when not VIP, 2 for silver, 3 for gold, 1 for any
        // other VIP. Silver is checked first, so a user flagged as both silver and gold reports 2.
        // The report's last argument is 1 here; DiamondTasteResponse sends 0 for a 200 reply.
        int type = 0;
        if (LoginHelper.getInstance().isVip()) {
            if (LoginHelper.getInstance().isSilverLevel()) {
                type = 2;
            } else if (LoginHelper.getInstance().isGoldLevel()) {
                type = 3;
            } else {
                type = 1;
            }
        }

        // 上报
        new ReportBox(null, null).reportDiamond(type, LoginManager.reportId, 1);
    }

}
