/*
 * Runs on each dismissal. It restores hints and drops the tip popup, unregisters the dialog as a
 * LoginHelper observer, and clears the showing flag. It then sets dismissed so a late
 * KeyboardShowRunnable does nothing.
 */
package com.cyvolio.downloadprovider.login;

import android.content.DialogInterface;

class DismissListener implements DialogInterface.OnDismissListener {
    final LoginDialog dialog;

    DismissListener(LoginDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        dialog.resetHints();
        LoginHelper manager = LoginHelper.getInstance();
        manager.removeLoginObserver(dialog);
        manager.setDialogShowing(false);
        dialog.dismissed = true;
        dialog.hideKeyboard();
    }
}
