/*
 * Dialog that inflates popup_dialog in its constructor, so setButtonListener can find the button
 * at once. A press closes the dialog only if the listener dismisses it.
 */
package com.cyvolio.downloadprovider.app.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.cyvolio.downloadprovider.R;

/**
 * Tells a member that the high-speed channel needs a diamond membership; its one button runs the
 * given listener.
 */
public class PopupDialog extends Dialog {

	public PopupDialog(Context context) {
		super(context);
		setContentView(R.layout.popup_dialog);
	}

	public void setButtonListener(View.OnClickListener listener) {
		findViewById(R.id.popup_dialog_button).setOnClickListener(listener);
	}
}
