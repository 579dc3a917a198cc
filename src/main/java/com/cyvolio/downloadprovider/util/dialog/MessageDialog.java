/*
 * Builds a one-button notice dialog entirely in code: a vertical layout, padded 16 dp, holding a
 * header row (icon, then title), the message and the button. Icon and title start hidden and show
 * only once they are set to a non-null value. The paired setters (setTitleText, setIconDrawable,
 * setMessage, setMessageText, setOkListener) all route to the same three views and one button
 * handler. The button always carries a DialogButtonListener tagged BUTTON_POSITIVE, so the
 * constructor installs one with a null listener before any setter runs.
 */
package com.cyvolio.downloadprovider.util.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Notice dialog: an optional icon and title, a message and one button ("确定") that closes it
 * after telling its listener.
 */
public class MessageDialog extends Dialog {
	private final ImageView iconView;
	private final TextView titleView;
	private final TextView messageView;
	private final Button button;

	public MessageDialog(Context context) {
		super(context);
		// The platform requires window features to be requested before setContentView, so this
		// must stay ahead of the layout code.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		// Converts 16 dp to pixels and truncates the result; at a density of 2.0 this gives 32.
		int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
		root.setPadding(pad, pad, pad, pad);
		LinearLayout header = new LinearLayout(context);
		iconView = new ImageView(context);
		iconView.setVisibility(View.GONE);
		titleView = new TextView(context);
		titleView.setVisibility(View.GONE);
		header.addView(iconView);
		header.addView(titleView);
		messageView = new TextView(context);
		button = new Button(context);
		button.setText("确定");
		root.addView(header);
		root.addView(messageView);
		root.addView(button);
		setContentView(root);
		// Gives the button a DialogButtonListener, here wrapping a null listener, even if
		// setButtonListener is never called.
		setButtonListener(null);
	}

	@Override
	public void setTitle(CharSequence title) {
		titleView.setText(title);
		// Only null hides the title; an empty string still leaves the view visible.
		titleView.setVisibility(title == null ? View.GONE : View.VISIBLE);
	}

	public void setTitleText(String title) {
		setTitle(title);
	}

	public void setIcon(Drawable icon) {
		iconView.setImageDrawable(icon);
		// A null drawable both clears the image and hides the view, so the header can collapse to
		// just the title.
		iconView.setVisibility(icon == null ? View.GONE : View.VISIBLE);
	}

	public void setIconDrawable(Drawable icon) {
		setIcon(icon);
	}

	public void setContentText(String text) {
		messageView.setText(text);
	}

	public void setMessage(String text) {
		setContentText(text);
	}

	public void setMessageText(String text) {
		setContentText(text);
	}

	public void setButtonText(String text) {
		button.setText(text);
	}

	public void setButtonListener(DialogInterface.OnClickListener listener) {
		// Each call replaces the previous handler, so only the last listener set is ever told of a
		// click.
		button.setOnClickListener(new DialogButtonListener(this, listener, DialogInterface.BUTTON_POSITIVE));
	}

	public void setOkListener(DialogInterface.OnClickListener listener) {
		setButtonListener(listener);
	}
}
