/*
 * Builds a two-button question dialog in code: a title, a message, and a row in which the negative
 * button sits on the left and the positive button on the right, each taking half the width. Both
 * buttons start with no text. Each always carries a DialogButtonListener tagged BUTTON_POSITIVE or
 * BUTTON_NEGATIVE. The constructor installs these with null listeners, and the setters replace
 * them. Unlike MessageDialog, the title view is never hidden, even for a null title.
 */
package com.cyvolio.downloadprovider.util.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Asks whether to download a torrent: a title (the torrent's name), a message (its size) and a
 * positive and a negative button, each closing the dialog after telling its listener.
 */
public class TorrentDialog extends Dialog {
	private final TextView titleView;
	private final TextView messageView;
	private final Button positiveButton;
	private final Button negativeButton;

	public TorrentDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
		root.setPadding(pad, pad, pad, pad);
		titleView = new TextView(context);
		messageView = new TextView(context);
		LinearLayout buttons = new LinearLayout(context);
		negativeButton = new Button(context);
		positiveButton = new Button(context);
		// A width of 0 with weight 1 makes the two buttons split the row's width equally.
		LinearLayout.LayoutParams weight = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
		buttons.addView(negativeButton, weight);
		// A copy of the params, so the two buttons do not share one LayoutParams object.
		buttons.addView(positiveButton, new LinearLayout.LayoutParams(weight));
		root.addView(titleView);
		root.addView(messageView);
		root.addView(buttons);
		setContentView(root);
		// Both buttons get handlers before any listener is supplied.
		setPositiveListener(null);
		setNegativeListener(null);
	}

	@Override
	public void setTitle(CharSequence title) {
		titleView.setText(title);
	}

	public void setMessage(String text) {
		messageView.setText(text);
	}

	public void setPositiveText(String text) {
		positiveButton.setText(text);
	}

	public void setNegativeText(String text) {
		negativeButton.setText(text);
	}

	public void setPositiveListener(DialogInterface.OnClickListener listener) {
		positiveButton.setOnClickListener(new DialogButtonListener(this, listener, DialogInterface.BUTTON_POSITIVE));
	}

	public void setNegativeListener(DialogInterface.OnClickListener listener) {
		negativeButton.setOnClickListener(new DialogButtonListener(this, listener, DialogInterface.BUTTON_NEGATIVE));
	}
}
