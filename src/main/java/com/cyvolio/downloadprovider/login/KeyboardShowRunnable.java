/*
 * Posted by LoginDialog.show() to toggle the soft keyboard once the dialog is up. The dismissed
 * check makes it do nothing if the dialog closed before it ran.
 */
package com.cyvolio.downloadprovider.login;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

class KeyboardShowRunnable implements Runnable {
    final LoginDialog dialog;

    KeyboardShowRunnable(LoginDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        if (!dialog.dismissed) {
            InputMethodManager inputMgr = (InputMethodManager) dialog.context
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMgr.toggleSoftInput(0,
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
