/*
 * Listener given to NewSettingActivity's free-flow dialog that is told when the dialog closes; the
 * opened flag is ignored.
 */
package com.cyvolio.downloadprovider.app;

import com.cyvolio.downloadprovider.freeflow.OnFreeFlowListener;

class FreeFlowCallback implements OnFreeFlowListener {
    final NewSettingActivity activity;

    FreeFlowCallback(NewSettingActivity activity) {
        this.activity = activity;
    }

    /**
     * The closed dialog is forgotten, so the next tap on the row builds a new one.
     */
    public void onFreeFlowClosed(boolean opened) {
        activity.mFreeFlowDialog = null;
    }
}
