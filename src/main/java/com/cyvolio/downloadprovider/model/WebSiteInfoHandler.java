/*
 * Runs one round of the recommended-site fetch for a ResourceCategoryLoader. Message 0 clears the
 * loader's response and sends its state and request to the loader's handler as message 10008. A
 * 10008 message stores the returned task, its SiteListResult and the status arg1 back on the
 * loader. A successful reply with sites then starts a WebSiteInfoUpdater thread, and anything else
 * starts a WebSiteInfoFallback thread.
 */
package com.cyvolio.downloadprovider.model;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.cyvolio.common.protocol.DownloadTask;
import com.cyvolio.downloadprovider.model.protocol.website.SiteListResult;
import com.cyvolio.downloadprovider.util.LogUtil;

class WebSiteInfoHandler extends Handler {
    /**
     * WebSiteInfoUpdater reaches the loader's response, context, cache and innerHandler through
     * this field.
     */
    final ResourceCategoryLoader  controller;

    WebSiteInfoHandler( ResourceCategoryLoader controller)
    {
        super();
        this.controller = controller;
    }

    @Override
    public void handleMessage(Message message)
    {
        switch(message.what)
        {
        default:
            return;
        case 0:
            Log.d("WebSiteInfoCacheController", "send ACTION_GET_RECOMMEND_WEBSITE");
            // arg1 carries the loader's state and obj its current request, while arg2 is set to
            // -1.
            Message reply = controller.handler.obtainMessage(10008, controller.state, -1, controller.request);
            controller.response = null;
            controller.handler.sendMessage(reply);
            return;

        case 10008:

            controller.request = (DownloadTask)message.obj;
            // a failed request may arrive without a task object
            controller.response = controller.request != null ? (SiteListResult)controller.request.data : null;
            controller.state = message.arg1;
            // Success needs status 0 and a task object; any other arg1, or a null obj, goes to the
            // fallback.
            if(message.arg1 == 0 && message.obj != null)
            {
            	if((controller.response.sites == null) || (controller.response.sites.size() == 0))
            	{
            		LogUtil.log("WebSiteInfoCacheController","data wrong");
            		// An empty site list (or is_updated 0) is answered from the cache, like a
            		// failure.
            		new Thread(new WebSiteInfoFallback(this)).start();
                     return;
            	}
            	else
            		new Thread(new WebSiteInfoUpdater(this)).start();
            }
            else
              new Thread(new WebSiteInfoFallback(this)).start();
            }
    }
}
