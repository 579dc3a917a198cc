/*
 * Handles an HTTP reply to the diamond query. On status 200 it parses the body, caches it in the
 * shared DiamondQuery and sets state from its result. Whatever the status, it then posts the
 * listener call to the main looper.
 */
package com.cyvolio.downloadprovider.model.protocol.diamond;

import android.os.Handler;
import android.os.Looper;

import com.cyvolio.common.net.http.HttpRequest;
import com.cyvolio.common.net.http.HttpResponseListener;
import com.cyvolio.downloadprovider.util.LogUtil;

import java.util.Map;

class DiamondQueryResponse
        implements HttpResponseListener
{
    private final DiamondQueryListener callback;
    final DiamondQuery diamondQuery;

    DiamondQueryResponse(DiamondQuery query, DiamondQueryListener listener)
    {
        this.diamondQuery = query;
        this.callback = listener;
    }

    @Override
    public void onResponse(int respCode, Map map, byte[] bytes, HttpRequest request)
    {
        LogUtil.log("diamond", "diamond resp=" + respCode);

        String text = new String(bytes);
        LogUtil.log("diamond query", "diamond query--" + text);

        // Reset first so that any non-200 reply, or a parse that yields null, reports 0. For
        // example, a 500 reply leaves diamondInfo as it was and state at 0.
        diamondQuery.state = 0;

        if (200 == respCode) { // success
            DiamondQueryParser parser = new DiamondQueryParser();
            diamondQuery.diamondInfo = (DiamondInfo) parser.parseResponse(bytes);

            if (diamondQuery.diamondInfo != null)
                diamondQuery.state = diamondQuery.diamondInfo.result; // 直接将结果当成状态返回
        }

        Handler handle = new Handler(Looper.getMainLooper());
        DiamondQueryCallbackNotifier callbackNotifier = new DiamondQueryCallbackNotifier(
                this, callback);
        handle.postDelayed(callbackNotifier, 0);
    }
}
