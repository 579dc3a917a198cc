/*
 * Looks up the signed-in user's diamond status at most once per login session and hands it to a
 * DiamondQueryListener. A request answers 1 when signed out, then the cached DiamondInfo when
 * present, and only otherwise starts a background HTTP query. The response and error listeners
 * write state and diamondInfo back into this object and post the listener call to the main looper.
 * A login flag change empties the cache, so the next request queries again.
 */
package com.cyvolio.downloadprovider.model.protocol.diamond;

import android.content.Context;
import android.content.SharedPreferences;

import com.cyvolio.common.net.http.HttpRequest;
import com.cyvolio.downloadprovider.app.BrothersApplication;
import com.cyvolio.downloadprovider.login.LoginHelper;
import com.cyvolio.downloadprovider.login.OnLoginFlagListener;
import com.cyvolio.downloadprovider.util.LogUtil;

public class DiamondQuery implements OnLoginFlagListener
{
    /**
     * Replaced on every request. The error listener reads it when a failure happens, while the
     * response listener keeps the one passed when the query started.
     */
    DiamondQueryListener callback;
    DiamondInfo diamondInfo; // 缓存的钻石会员信息，登录状态变化时清空
    private SharedPreferences loginPrefs;
    /**
     * Status handed to the listener after a reply: the server result on a parsed 200 reply,
     * otherwise 0.
     */
    int state;
    private static DiamondQuery instance;  // 单例

    DiamondQuery() {
        diamondInfo = null;
        loginPrefs = BrothersApplication.appContext.getSharedPreferences("login",
                Context.MODE_PRIVATE);

        // 监听登录状态变化
        LoginHelper.getInstance().addLogoutListener(this);
    }

    /**
     * Creates the single instance on first use, so the constructor and its login listener
     * registration run once.
     */
    public static DiamondQuery getInstance()
    {
        if (instance == null)
            instance = new DiamondQuery();

        return instance;
    }

    private void queryDiamond()
    {
        StringBuilder sb = new StringBuilder(
                "http://interface.reg.vip.example:80/service/diamond-trial");
        sb.append("?request=query");
        sb.append("&userid=").append(LoginHelper.getInstance().getUserId());
        sb.append("&sessionid").append("=").append(LoginHelper.getInstance().getSessionKey());

        // 日志中不输出 sessionid
        LogUtil.log("DiamondQueryProtocol", "diamond query " + sb.substring(0, sb.indexOf("&sessionid")));
        HttpRequest req = new HttpRequest(sb.toString());

        DiamondQueryResponse resp = new DiamondQueryResponse(this, callback);
        req.setResponseListener(resp);// set the response listener
        req.setErrorListener(new DiamondQueryErrorListener(this));// set the error listener
        DiamondQueryThread thread = new DiamondQueryThread(this, req);
        thread.start();// start thread
    }

    public void requestDiamondInfo(DiamondQueryListener listener)
    {
        callback = listener;

        if (!LoginHelper.getInstance().isLoggedIn())
        {
            LogUtil.log("diamond", "diamond not logged");
            callback.onResult(1, null);
            return;
        }

        // A cached reply is answered synchronously on the caller's thread, while network results
        // arrive later through the main looper.
        if (diamondInfo != null)
        {
            LogUtil.log("diamond", "diamond cur state=" + diamondInfo.result);
            callback.onResult(diamondInfo.result, diamondInfo);
            return;
        }

        queryDiamond();
    }

    @Override
    public void onLoginFlagChanged(boolean loginFlag)
    {
        // Cleared on any login change, in or out, so the next request after switching accounts
        // fetches fresh info.
        diamondInfo = null;
    }
}
