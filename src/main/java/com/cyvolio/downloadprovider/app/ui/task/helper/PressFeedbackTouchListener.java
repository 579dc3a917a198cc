/*
 * Dims the view to alpha 0.6 on down and restores 1 on up or cancel, so an aborted touch never
 * leaves it dim; returning false lets clicks still happen.
 */
package com.cyvolio.downloadprovider.app.ui.task.helper;

import android.view.MotionEvent;
import android.view.View;

class PressFeedbackTouchListener implements View.OnTouchListener {

    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            v.setAlpha(0.6F);
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            v.setAlpha(1.0F);
            break;
        }
        return false;
    }
}
