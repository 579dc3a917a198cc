/*
 * Handles the Back key on the login dialog the same way as the cancel button: it asks LoginHelper
 * to connect, hides the keyboard and dismisses the dialog.
 */
package com.cyvolio.downloadprovider.login;

import android.content.DialogInterface;
import android.view.KeyEvent;

class BackKeyListener implements DialogInterface.OnKeyListener {
    final LoginDialog dialog;

    BackKeyListener(LoginDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public boolean onKey(DialogInterface dialogInterface, int keyCode,
                         KeyEvent event) {
        // Only the first press is consumed; auto-repeated events return false and go to default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            LoginHelper.getInstance().connect();
            dialog.hideKeyboard();
            dialog.dialog.dismiss();
            return true;
        }
        return false;
    }
}
