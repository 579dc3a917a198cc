package com.cyvolio.downloadprovider.login;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.widget.Button;

/**
 * Shows the password clear button only while focused and non-empty, and swaps the left icon
 * between the focused and unfocused drawables.
 */
class ClearButtonFocusListener implements OnFocusChangeListener {
	final LoginDialog dialog;

	ClearButtonFocusListener(LoginDialog loginDialog) {
		dialog = loginDialog;
	}

	public void onFocusChange(View view, boolean focused) {
		Drawable drawable;
		if (focused) {
			Button clearButton = this.dialog.passwordClearButton;
			// 0 is VISIBLE and 4 is INVISIBLE, which keeps the button's layout space.
			int visibility = (this.dialog.passwordInput.length() > 0) ? 0 : 4;
			clearButton.setVisibility(visibility);
			drawable = this.dialog.context.getResources().getDrawable(
					2130838016);
			// setCompoundDrawables uses the drawable's existing bounds, so they must be set first
			// or nothing shows.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			this.dialog.passwordInput.setCompoundDrawables(drawable, null,
					null, null);
		} else {
			this.dialog.passwordClearButton.setVisibility(4);
			drawable = this.dialog.context.getResources().getDrawable(
					2130838015);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			this.dialog.passwordInput.setCompoundDrawables(drawable, null,
					null, null);
		}
	}
}
