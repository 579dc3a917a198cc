/*
 * Click handler that resets the dialog's hints and then gives focus to the account input.
 */
package com.cyvolio.downloadprovider.login;

import android.view.View;
import android.view.View.OnClickListener;

class FocusOnClickListener implements OnClickListener {
	final LoginDialog dialog;

	FocusOnClickListener(LoginDialog loginDialog) {
		this.dialog = loginDialog;
	}

	public void onClick(View view) {
		this.dialog.resetHints();
		this.dialog.accountInput.requestFocus();
	}
}
