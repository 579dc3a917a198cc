/*
 * Main-thread task that delivers a finished query to the listener. It reads state and diamondInfo
 * from the DiamondQuery when it runs, not when it was posted, and skips a null listener.
 */
package com.cyvolio.downloadprovider.model.protocol.diamond;

class DiamondQueryCallbackNotifier implements Runnable
{
    private final DiamondQueryListener callback;
    final DiamondQueryResponse response;

    DiamondQueryCallbackNotifier(DiamondQueryResponse response, DiamondQueryListener callback)
    {
        this.response = response;
        this.callback = callback;
    }

    public void run()
    {
        if (this.callback != null) {
            callback.onResult(response.diamondQuery.state,
                    response.diamondQuery.diamondInfo);
        }
    }
}
