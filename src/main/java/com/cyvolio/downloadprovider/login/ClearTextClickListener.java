/*
 * Click handler that empties the dialog's password input and moves focus back to it.
 */
package com.cyvolio.downloadprovider.login;

import android.view.View;
import android.view.View.OnClickListener;

class ClearTextClickListener implements OnClickListener {
	final LoginDialog dialog;

	ClearTextClickListener(LoginDialog loginDialog) {
		this.dialog = loginDialog;
	}

	public void onClick(View view) {
		this.dialog.passwordInput.setText("");
		this.dialog.passwordInput.requestFocus();
	}
}
