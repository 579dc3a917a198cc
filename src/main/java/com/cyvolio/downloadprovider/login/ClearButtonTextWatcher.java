/*
 * Text watcher bound to one clear button; it keeps that button in step with the text and resets
 * the dialog's hints after each change.
 */
package com.cyvolio.downloadprovider.login;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;

class ClearButtonTextWatcher implements TextWatcher {
	Button clearButton;
	final LoginDialog dialog;

	ClearButtonTextWatcher(LoginDialog loginDialog, Button button) {
		dialog = loginDialog;
		clearButton = button;
	}

	public void afterTextChanged(Editable editable) {
		// The button shows only while there is text.
		clearButton.setVisibility((editable.length() > 0) ? View.VISIBLE : View.INVISIBLE);
		dialog.resetHints();
	}

	public void beforeTextChanged(CharSequence charsequence, int start,
			int count, int after) {
	}

	public void onTextChanged(CharSequence charsequence, int start,
			int before, int count) {
		// Identity check: only the watcher built with the password clear button hides the account
		// clear button and marks the password as no longer prefilled.
		if (clearButton == dialog.passwordClearButton) {
			dialog.accountClearButton.setVisibility(View.INVISIBLE);
			dialog.passwordPrefilled = false;
		}
	}
}
