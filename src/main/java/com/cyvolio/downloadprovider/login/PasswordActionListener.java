/*
 * Submits the login dialog's form from the password field's keyboard action.
 */
package com.cyvolio.downloadprovider.login;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class PasswordActionListener implements TextView.OnEditorActionListener {
    final LoginDialog dialog;

    PasswordActionListener(LoginDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // IME_NULL covers the hardware Enter key, so both the Done action and Enter submit the
            // login.
            if (actionId == EditorInfo.IME_ACTION_DONE
                    || actionId == EditorInfo.IME_NULL) {
                dialog.submitLogin();
                // Returning true marks the action as handled, so the field skips its default
                // behaviour; any other action returns false and gets it.
                return true;
            } else {
                return false;
            }
    }
}
