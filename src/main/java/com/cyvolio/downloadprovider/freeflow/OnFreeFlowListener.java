/*
 * Callback that FreeFlowDialog calls once each time its dialog closes.
 */
package com.cyvolio.downloadprovider.freeflow;

/**
 * Told how the user left the free-data offer: true when the offer page was opened.
 */
public interface OnFreeFlowListener {
    void onFreeFlowClosed(boolean opened);
}
