/*
 * Main-thread task for a trial network error. It first tells LoginHelper of status 0 with no info,
 * then tells the listener the same if one was given.
 */
package com.cyvolio.downloadprovider.model.protocol.diamond;

import com.cyvolio.downloadprovider.login.LoginHelper;

class DiamondTasteErrorNotifier implements Runnable
{
    final DiamondTasteErrorListener errorListener;
    private final DiamondTasteListener callback;
    
    DiamondTasteErrorNotifier(DiamondTasteErrorListener listener, DiamondTasteListener callback)
    {
        this.errorListener = listener;
        this.callback = callback;
    }
    
    public void run() 
    {
        LoginHelper.getInstance().onDiamondTasteCompleted(0, null);
        if (this.callback != null) 
        {
            this.callback.onResult(0, null);
        }   
    }
}
