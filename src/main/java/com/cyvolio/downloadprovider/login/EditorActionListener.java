/*
 * Editor action handler that sends focus to the dialog's password input on a Next action or the
 * Enter key.
 */
package com.cyvolio.downloadprovider.login;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

class EditorActionListener implements OnEditorActionListener {
	final LoginDialog dialog;

	EditorActionListener(LoginDialog loginDialog) {
		this.dialog = loginDialog;
	}

	public boolean onEditorAction(TextView textview, int id, KeyEvent keyevent) {
		// IME_NULL is what the Enter key reports; true consumes the action, and any other id
		// returns false so default handling runs.
		if ((id == EditorInfo.IME_ACTION_NEXT)
				|| (id == EditorInfo.IME_NULL)) {
			this.dialog.passwordInput.requestFocus();
			return true;
		}
		return false;
	}
}
