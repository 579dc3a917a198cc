/*
 * Worker thread that runs one query request synchronously off the caller's thread. The Thread.run
 * call does nothing here because no Runnable target was given.
 */
package com.cyvolio.downloadprovider.model.protocol.diamond;

import com.cyvolio.common.net.http.HttpRequest;

class DiamondQueryThread extends Thread
{
    private final HttpRequest request;
    final DiamondQuery diamondQuery;

    DiamondQueryThread(DiamondQuery diamondQuery, HttpRequest request)
    {
        this.diamondQuery = diamondQuery;
        this.request = request;
    }

    public void run()
    {
        super.run();
        request.run();
    }
}
