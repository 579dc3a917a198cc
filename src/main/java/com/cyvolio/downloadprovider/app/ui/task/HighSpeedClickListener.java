/*
 * Passes a click to the panel's AccelerateManager as onHighSpeedClick with the panel's current
 * task; ignored until both the manager and the task are set.
 */
package com.cyvolio.downloadprovider.app.ui.task;

import android.view.View;

class HighSpeedClickListener implements View.OnClickListener {
    final AcceleratePanelView panel;

    HighSpeedClickListener(AcceleratePanelView panel) {
        this.panel = panel;
    }

    public void onClick(View v) {
        if (panel.channelManager != null && panel.taskInfo != null) {
            panel.channelManager.onHighSpeedClick(panel.taskInfo);
        }
    }
}
