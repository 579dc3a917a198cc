/*
 * Uses the loader's state (context, category, page index and size) to serve one page. The cache is
 * read first. When the page is empty and there is a network, a paged network request is made; its
 * reply goes to the loader's innerHandler, and no 10008 message is sent here. Otherwise sendCached
 * reports the cached page, including an empty page when offline.
 */
package com.cyvolio.downloadprovider.model;

import com.cyvolio.common.protocol.DownloadTask;
import com.cyvolio.downloadprovider.model.protocol.ProtocolManager;
import com.cyvolio.downloadprovider.model.protocol.website.SiteListResult;

/**
 * Answers a page of the loader from the category cache, as message 10008 to the loader's handler.
 * The cache holds only the pages fetched so far, so a page it lacks is asked from the network
 * while there is a connection.
 */
class LocalLoadRunnable implements Runnable {
    final ResourceCategoryLoader controller;

    LocalLoadRunnable(ResourceCategoryLoader controller)
    {
        super();
        this.controller = controller;
    }

    @Override
    public void run()
    {
        SiteListResult result = SearchHistoryStore.getInstance(controller.context).getSiteCache(controller.category, controller.pageIndex, controller.pageSize);
        // Only an empty page triggers the network; a partly filled last page is served from the
        // cache.
        if (result.sites.size() == 0 && ResourceCategoryLoader.isNetworkAvailable(controller.context)) {
            ProtocolManager.getInstance().requestRecommendSitesPaged(controller.pageIndex, controller.pageSize, controller.innerHandler, null, controller.category, 0);
            return;
        }
        sendCached(controller, result);
    }

    /**
     * A non-empty cache page goes out with state 0 and a task holding the result; an empty one
     * with state -1 and no task.
     */
    static void sendCached(ResourceCategoryLoader controller, SiteListResult result)
    {
        if (result.sites.size() == 0) {
            controller.handler.obtainMessage(10008, -1, -1, null).sendToTarget();
            return;
        }
        DownloadTask task = new DownloadTask();
        task.data = result;
        controller.handler.obtainMessage(10008, 0, -1, task).sendToTarget();
    }
}
