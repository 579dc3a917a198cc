/*
 * Focus listener that updates the dialog's password clear button and the password input's left
 * icon on each focus change. On focus the button shows only if the password has text and the
 * focused icon is set. On blur the button hides and the plain icon returns. It acts on the
 * password input whichever view fired.
 */
package com.cyvolio.downloadprovider.login;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.widget.Button;

import com.cyvolio.downloadprovider.R;

class ClearButtonFocusListener implements OnFocusChangeListener {
	final LoginDialog dialog;

	ClearButtonFocusListener(LoginDialog loginDialog) {
		dialog = loginDialog;
	}

	public void onFocusChange(View view, boolean focused) {
		Drawable drawable;
		if (focused) {
			Button clearButton = this.dialog.passwordClearButton;
			// INVISIBLE keeps the button's layout space.
			int visibility = (this.dialog.passwordInput.length() > 0) ? View.VISIBLE : View.INVISIBLE;
			clearButton.setVisibility(visibility);
			drawable = this.dialog.context.getResources().getDrawable(
					R.drawable.dialog_input_focus_password_icon_img);
			// setCompoundDrawables draws with the bounds already set on the drawable, so they are
			// set to its minimum size first.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			this.dialog.passwordInput.setCompoundDrawables(drawable, null,
					null, null);
		} else {
			this.dialog.passwordClearButton.setVisibility(View.INVISIBLE);
			drawable = this.dialog.context.getResources().getDrawable(
					R.drawable.dialog_input_password_icon_img);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			this.dialog.passwordInput.setCompoundDrawables(drawable, null,
					null, null);
		}
	}
}
