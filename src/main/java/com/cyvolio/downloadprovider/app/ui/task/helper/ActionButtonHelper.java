/*
 * Installs a new PressFeedbackTouchListener on the button, replacing any touch listener it had.
 */
package com.cyvolio.downloadprovider.app.ui.task.helper;

import android.view.View;

/**
 * Gives an action button its press feedback: the button dims while it is held down.
 */
public class ActionButtonHelper {

    public static void setUp(View button) {
        button.setOnTouchListener(new PressFeedbackTouchListener());
    }
}
