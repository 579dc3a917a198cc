/*
 * Handles a failed diamond query by posting an error notifier to the main looper, so the listener
 * gets 0 with no info on the main thread.
 */
package com.cyvolio.downloadprovider.model.protocol.diamond;

import android.os.Handler;
import android.os.Looper;

import com.cyvolio.common.net.http.HttpErrorListener;
import com.cyvolio.common.net.http.HttpRequest;
import com.cyvolio.downloadprovider.util.LogUtil;

class DiamondQueryErrorListener implements HttpErrorListener
{
    final DiamondQuery diamondQuery;

    DiamondQueryErrorListener(DiamondQuery diamondQuery)
    {
        this.diamondQuery = diamondQuery;
    }

    @Override
    public void onError(int errorCode, HttpRequest request)
    {
        LogUtil.log("diamond", "diamond query error");
        // Taken from the query at failure time, so it is whichever listener the latest
        // requestDiamondInfo call registered.
        DiamondQueryListener callback = diamondQuery.callback;
        Handler handle = new Handler(Looper.getMainLooper());
        DiamondQueryErrorNotifier notifier = new DiamondQueryErrorNotifier(
                this, callback);
        handle.postDelayed(notifier, 0);
    }
}
