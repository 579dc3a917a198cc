/*
 * Keeps the account field's left icon and the two clear buttons in step with whether the account
 * field has focus, working directly on the views LoginDialog exposes. On focus, the password clear
 * button is hidden. The account clear button is shown only if the field already holds text.
 */
package com.cyvolio.downloadprovider.login;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.cyvolio.downloadprovider.R;

class AccountFocusListener implements View.OnFocusChangeListener {
    final LoginDialog dialog;

    AccountFocusListener(LoginDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            dialog.passwordClearButton.setVisibility(View.INVISIBLE);
            dialog.accountClearButton
                    .setVisibility((dialog.accountInput.length() > 0) ? View.VISIBLE : View.INVISIBLE);
            // setCompoundDrawables draws nothing until bounds are set, so each icon is sized to
            // its minimum width and height first.
            Drawable leftDr = dialog.context.getResources()
                    .getDrawable(R.drawable.dialog_input_focus_account_icon_img);
            leftDr.setBounds(0, 0, leftDr.getMinimumWidth(),
                    leftDr.getMinimumHeight());
            dialog.accountInput.setCompoundDrawables(leftDr, null,
                    null, null);

        } else {
            dialog.accountClearButton.setVisibility(View.INVISIBLE);
            Drawable leftDr = dialog.context.getResources().getDrawable(
                    R.drawable.dialog_input_account_icon_img);
            leftDr.setBounds(0, 0, leftDr.getMinimumWidth(),
                    leftDr.getMinimumHeight());
            dialog.accountInput.setCompoundDrawables(leftDr, null,
                    null, null);
        }
    }
}
