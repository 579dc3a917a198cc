/*
 * Handles an HTTP reply to the trial request. Every reply is reported with the user's membership
 * type. Only a 200 reply is parsed and passed on as success; any other status is posted as a
 * failure with status 0.
 */
package com.cyvolio.downloadprovider.model.protocol.diamond;

import android.os.Handler;
import android.os.Looper;

import com.cyvolio.common.net.http.HttpRequest;
import com.cyvolio.common.net.http.HttpResponseListener;
import com.cyvolio.downloadprovider.app.login.LoginManager;
import com.cyvolio.downloadprovider.login.LoginHelper;
import com.cyvolio.downloadprovider.model.protocol.report.ReportBox;
import com.cyvolio.downloadprovider.util.LogUtil;

import java.util.Map;

class DiamondTasteResponse implements HttpResponseListener {
    private final DiamondTasteListener callback;
    final DiamondTasteManager manager;

    DiamondTasteResponse(DiamondTasteManager manager, DiamondTasteListener callback) {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public void onResponse(int respCode, Map map, byte[] bytes, HttpRequest request) {
        LogUtil.log("diamond", "diamond taste completed,respCode=" + respCode);

        // Same type mapping as the error listener: 0 for non-VIP, 2 for silver, 3 for gold, 1 for
        // any other VIP.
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

        // 失败
        if (DiamondTasteManager.CODE_OK.intValue() != respCode) {
            // 执行失败通知
            Handler handle = new Handler(Looper.getMainLooper());
            // Posted to the main looper so LoginHelper and the listener are called there. For
            // example, a 500 reply gives them status 0 and null info.
            DiamondTasteFailNotifier notifier = new DiamondTasteFailNotifier(
                    this, callback);
            handle.postDelayed(notifier, 0);

            // 上报
            new ReportBox(null, null).reportDiamond(type, LoginManager.reportId, 1);

            return;
        }

        // 上报
        new ReportBox(null, null).reportDiamond(type, LoginManager.reportId, 0);

        // The success report with 0 has already gone out before parsing, so it does not depend on
        // the body's content.
        DiamondTasteParser parser = new DiamondTasteParser();

        String text = new String(bytes);
        LogUtil.log("diamond query", "diamond taste--" + text);

        DiamondInfo info = (DiamondInfo) parser.parseResponse(bytes);

        Handler handle = new Handler(Looper.getMainLooper());
        DiamondTasteSuccessNotifier notifier = new DiamondTasteSuccessNotifier(
                this, info, callback);
        handle.postDelayed(notifier, 0);
    }

}
