/*
 * Passes a click to the panel's AccelerateManager as onPcActionClick with the panel's current
 * task; ignored until both manager and task are set.
 */
package com.cyvolio.downloadprovider.app.ui.task;

import android.view.View;

class PcActionClickListener implements View.OnClickListener {
    final AcceleratePanelView panel;

    PcActionClickListener(AcceleratePanelView panel) {
        this.panel = panel;
    }

    public void onClick(View v) {
        if (panel.channelManager != null && panel.taskInfo != null) {
            panel.channelManager.onPcActionClick(panel.taskInfo);
        }
    }
}
