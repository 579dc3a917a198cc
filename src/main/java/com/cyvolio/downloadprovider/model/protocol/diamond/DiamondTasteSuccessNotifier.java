/*
 * Main-thread task for a parsed trial reply. The server's result becomes the status, so a body
 * with result 3 gives onDiamondTasteCompleted(3, info) and then onResult(3, info).
 */
package com.cyvolio.downloadprovider.model.protocol.diamond;

import com.cyvolio.downloadprovider.login.LoginHelper;

class DiamondTasteSuccessNotifier implements Runnable
{
    final DiamondTasteResponse response;
    private final DiamondInfo info;
    private final DiamondTasteListener callback;
    DiamondTasteSuccessNotifier(DiamondTasteResponse response, DiamondInfo info, DiamondTasteListener callback)
    {
        this.response = response;
        this.info = info;
        this.callback = callback;
    }
    
    public void run() 
    {
        // LoginHelper is informed before the listener, as in every other trial outcome.
        LoginHelper.getInstance().onDiamondTasteCompleted(info.result, info);
        if (this.callback != null) 
        {
            this.callback.onResult(info.result, info);
        }
    }
}
