/*
 * Empties the account field and puts focus back into it, so a new account can be typed at once.
 */
package com.cyvolio.downloadprovider.login;

import android.view.View;

class ClearAccountListener implements View.OnClickListener {
    final LoginDialog dialog;

    ClearAccountListener(LoginDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.accountInput.setText("");
        dialog.accountInput.requestFocus();
    }
}
