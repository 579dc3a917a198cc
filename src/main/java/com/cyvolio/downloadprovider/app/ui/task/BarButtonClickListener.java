/*
 * Forwards a click, with the clicked view, to the AccelerateBarView's listener as read at click
 * time; ignored while none is set.
 */
package com.cyvolio.downloadprovider.app.ui.task;

import android.view.View;

class BarButtonClickListener implements View.OnClickListener {
    final AccelerateBarView bar;

    BarButtonClickListener(AccelerateBarView bar) {
        this.bar = bar;
    }

    public void onClick(View v) {
        if (bar.listener != null) {
            bar.listener.onAccelerateClick(v);
        }
    }
}
