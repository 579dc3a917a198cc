/*
 * Runs as a task that reads the category, page index and page size from the handler's loader and
 * passes the matching cached site list to LocalLoadRunnable.sendCached.
 */
package com.cyvolio.downloadprovider.model;

/**
 * The network gave no usable page: answers the page from the category cache instead.
 */
class WebSiteInfoFallback implements Runnable {
    final WebSiteInfoHandler handler;

    WebSiteInfoFallback(WebSiteInfoHandler handler)
    {
        super();
        this.handler = handler;
    }

    @Override
    public void run()
    {
        ResourceCategoryLoader controller = handler.controller;
        LocalLoadRunnable.sendCached(controller, SearchHistoryStore.getInstance(controller.context).getSiteCache(controller.category, controller.pageIndex, controller.pageSize));
    }
}
