/*
 * Main-thread task that reports a failed query as result 0 with null info. The cached info and
 * state are left untouched, and a null listener is skipped.
 */
package com.cyvolio.downloadprovider.model.protocol.diamond;

class DiamondQueryErrorNotifier implements Runnable
{
    final DiamondQueryErrorListener errorListener;
    private final DiamondQueryListener callback;

    DiamondQueryErrorNotifier(DiamondQueryErrorListener listener,
            DiamondQueryListener callback)
    {
        this.errorListener = listener;
        this.callback = callback;
    }

    public void run()
    {
        if (callback != null)
            callback.onResult(0, null);
    }
}
