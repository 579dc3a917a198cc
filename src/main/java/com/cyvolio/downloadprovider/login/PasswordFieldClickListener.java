/*
 * Tapping the password field clears error hints. If the field still shows the asterisk mask, the
 * tap empties it, so the next submit sends typed credentials through switchAccount.
 */
package com.cyvolio.downloadprovider.login;

import android.view.View;

class PasswordFieldClickListener implements View.OnClickListener {
    final LoginDialog dialog;

    PasswordFieldClickListener(LoginDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.resetHints();
        if (dialog.passwordPrefilled) {
            dialog.passwordInput.setText("");
            dialog.passwordPrefilled = false;
        }
        dialog.passwordInput.requestFocus();
    }
}
