/*
 * Runs on a worker thread after a reply with a non-empty site list. For page 1 it clears the
 * loader's cache and stores the reply's timestamp under the category's key in private preferences.
 * It then saves the sites and sends message 0 to the loader's innerHandler.
 */
package com.cyvolio.downloadprovider.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

class WebSiteInfoUpdater implements Runnable {
    final WebSiteInfoHandler  handler;
   

    WebSiteInfoUpdater( WebSiteInfoHandler handler)
    {
        super();
        this.handler = handler;
    }

    @Override
    public void run()
    {
        if(handler.controller.pageIndex == 1)
        {
            handler.controller.clearCache();
            SharedPreferences.Editor editor = handler.controller.context.getSharedPreferences("WebSiteInfoCacheController", Context.MODE_PRIVATE).edit();
            // Categories above 6 share categoryKeys[6]; e.g. category 9 uses index 6.
            editor.putInt(ResourceCategoryLoader.categoryKeys[Math.min(handler.controller.category, 6)], handler.controller.response.timestamp);
            editor.commit();
        }
        handler.controller.saveItems(handler.controller.response.sites);
        Log.d("WebSiteInfoCacheController", "finish update and send UPDATE_DATABASE_FINISH");
        handler.controller.innerHandler.sendEmptyMessage(0);
    }
}
