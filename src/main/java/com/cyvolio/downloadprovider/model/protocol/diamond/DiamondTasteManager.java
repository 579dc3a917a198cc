/*
 * Asks the server to start a diamond trial for the signed-in user. It reports the outcome to
 * LoginHelper.onDiamondTasteCompleted first and then to the caller's DiamondTasteListener.
 * Signed-out and offline cases are answered at once on the caller's thread with 1 and 0. Otherwise
 * a background thread runs the HTTP request, and the response or error listener posts the outcome
 * to the main looper. The listener is kept in a field, and those listeners capture it when the
 * request is built.
 */
package com.cyvolio.downloadprovider.model.protocol.diamond;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.cyvolio.common.net.http.HttpRequest;
import com.cyvolio.downloadprovider.app.BrothersApplication;
import com.cyvolio.downloadprovider.login.LoginHelper;
import com.cyvolio.downloadprovider.util.LogUtil;

public class DiamondTasteManager {

    /**
     * Boxed Integer, so DiamondTasteResponse compares it with the reply status through intValue.
     */
    public static final Integer CODE_OK = 200;
    public static final Integer CODE_SERVER_ERROR = 500;
    public static final Integer CODE_FORBIDDEN = 403;
    public static final Integer CODE_UNAUTHORIZED = 401;

    private DiamondTasteListener callback;
    private static DiamondTasteManager instance;

    public static DiamondTasteManager getInstance() {
        if (instance == null) {
            instance = new DiamondTasteManager();
        }
        return instance;
    }

    /**
     * @Description: 体验vip
     * @param listener
     * @return: void
     */
    public void requestTrial(DiamondTasteListener listener) {

        // Stored before any branch so that sendTrialRequest, which reads this field, reports to
        // this listener.
        this.callback = listener;

        // 已经登录
        if (LoginHelper.getInstance().isLoggedIn()) {
            sendTrialRequest();
            return;
        }

        // 未登录
        LoginHelper.getInstance().onDiamondTasteCompleted(1, null);
        if (this.callback != null) {
            this.callback.onResult(1, null);
        }
    }

    /**
     * @Title: sendTrialRequest
     * @Description: 检查网络并发送体验请求
     * @return: void
     */
    public void sendTrialRequest() {
        // Only checks that some network is active. With none, status 0 is returned at once without
        // building a request.
        ConnectivityManager tempConnMgr = (ConnectivityManager) BrothersApplication.appContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo tempNetworkInfo = tempConnMgr.getActiveNetworkInfo();

        // 无网络
        if (tempNetworkInfo == null) {
            LoginHelper.getInstance().onDiamondTasteCompleted(0, null);
            if (this.callback != null) {
                this.callback.onResult(0, null);
            }
            return;
        }

        StringBuilder sb = new StringBuilder(
                "http://interface.reg.vip.example:80/service/diamond-trial");
        sb.append("?request=trial");
        sb.append("&userid=").append(LoginHelper.getInstance().getUserId());
        sb.append("&sessionid").append("=").append(LoginHelper.getInstance().getSessionKey());

        // 日志中不输出 sessionid
        LogUtil.log("DiamondTasteProtocol", "DiamondTaste " + sb.substring(0, sb.indexOf("&sessionid")));
        HttpRequest req = new HttpRequest(sb.toString());

        DiamondTasteResponse resp = new DiamondTasteResponse(this, callback);
        req.setResponseListener(resp);// set the response listener
        req.setErrorListener(new DiamondTasteErrorListener(this, callback));// set the error listener
        DiamondTasteThread thread = new DiamondTasteThread(this, req);
        thread.start();// start thread
    }

}
