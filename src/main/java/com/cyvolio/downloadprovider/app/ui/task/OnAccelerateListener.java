/*
 * NewTaskView implements this and turns the click into onTaskRocket.
 */
package com.cyvolio.downloadprovider.app.ui.task;

import android.view.View;

/**
 * Told when the button of an AccelerateBarView is clicked.
 */
public interface OnAccelerateListener {
    void onAccelerateClick(View view);
}
