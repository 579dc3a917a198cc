/*
 * Login button handler; all validation and the login request happen in LoginDialog.submitLogin().
 */
package com.cyvolio.downloadprovider.login;

import android.view.View;

class LoginButtonListener implements View.OnClickListener {
    final LoginDialog dialog;

    LoginButtonListener(LoginDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.submitLogin();
    }
}
