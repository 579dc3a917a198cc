/*
 * Worker thread that runs one trial request synchronously. The Thread.run call does nothing
 * because no Runnable target was given.
 */
package com.cyvolio.downloadprovider.model.protocol.diamond;

import com.cyvolio.common.net.http.HttpRequest;

class DiamondTasteThread extends Thread
{
    private final HttpRequest request;
    final DiamondTasteManager manager;
    
    DiamondTasteThread(DiamondTasteManager manager, HttpRequest request)
    {
        this.manager = manager;
        this.request = request;
    }
    
    public void run() 
    {
        super.run();
        request.run();
    }
}
