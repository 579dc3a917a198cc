/*
 * Cancel button: calls LoginHelper.connect(), hides the keyboard, then dismisses the dialog, which
 * fires the DismissListener set in show().
 */
package com.cyvolio.downloadprovider.login;

import android.view.View;

class CancelLoginListener implements View.OnClickListener {
    final LoginDialog dialog;

    CancelLoginListener(LoginDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        LoginHelper.getInstance().connect();
        dialog.hideKeyboard();
        dialog.dialog.dismiss();
    }
}
