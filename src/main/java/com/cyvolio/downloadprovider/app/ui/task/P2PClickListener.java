/*
 * Passes a click to the panel's AccelerateManager as onP2PClick with the panel's current task;
 * ignored until both manager and task are set.
 */
package com.cyvolio.downloadprovider.app.ui.task;

import android.view.View;

class P2PClickListener implements View.OnClickListener {
    final AcceleratePanelView panel;

    P2PClickListener(AcceleratePanelView panel) {
        this.panel = panel;
    }

    public void onClick(View v) {
        if (panel.channelManager != null && panel.taskInfo != null) {
            panel.channelManager.onP2PClick(panel.taskInfo);
        }
    }
}
