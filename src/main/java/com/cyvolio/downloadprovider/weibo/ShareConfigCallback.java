/*
 * On a successful config fetch, saves the fetched share template and the fetch time to WeiboPrefs,
 * where WeiboShareControl reads them back.
 */
package com.cyvolio.downloadprovider.weibo;

import android.content.Context;

import com.cyvolio.downloadprovider.weibo.config.WeiboConfigCallback;
import com.cyvolio.downloadprovider.util.LogUtil;
import com.cyvolio.weibo.WeiboPrefs;

class ShareConfigCallback implements WeiboConfigCallback {
    private final Context context;
    /**
     * The time the fetch began. It is stored only on success, so a failed fetch keeps the old time
     * and the next staleness check fetches again.
     */
    private final long lastTs;

    ShareConfigCallback(Context context, long lastTs) {
        this.context = context;
        this.lastTs = lastTs;
    }

    @Override
    public void onConfigResult(int code, Object object) {
        if (0 == code) {
            String result = object.toString();
            LogUtil.log(WeiboShareControl.TAG, result);
            WeiboPrefs.putString(context, WeiboShareControl.TEMPLATE_KEY, result);
            WeiboPrefs.putLong(context, WeiboShareControl.LAST_TS_KEY, lastTs);
        } else {
            LogUtil.log(WeiboShareControl.TAG, "not correct response");
        }
    }
}
