/*
 * Click listener bound to one PopupDialog. A click on any view it is set on dismisses that dialog.
 */
package com.cyvolio.downloadprovider.util;

import android.content.Context;
import android.view.View;

import com.cyvolio.downloadprovider.app.ui.PopupDialog;

/**
 * The popup's button closes it.
 */
class PopupButtonListener implements View.OnClickListener {
	private final Context context;
	private final PopupDialog dialog;

	PopupButtonListener(Context context, PopupDialog dialog) {
		this.context = context;
		this.dialog = dialog;
	}

	public void onClick(View v) {
		dialog.dismiss();
	}
}
