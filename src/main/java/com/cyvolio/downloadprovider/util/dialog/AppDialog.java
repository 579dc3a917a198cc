/*
 * Builds its view tree in code: a vertical root holding a header row with icon and title, the
 * message, the tip picture, and a row of two equally weighted buttons. The optional parts start
 * GONE, and each setter shows or hides its view by whether the value is null, so the layout
 * collapses around missing parts. Every listener setter installs a fresh DialogButtonListener, and
 * the many alternate names forward to one of four setters.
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
 * Confirmation dialog: an optional icon and title, a message, an optional tip picture, and two
 * buttons. The left button cancels ("取消") and the right one confirms ("确定"); each closes the
 * dialog after telling its listener.
 */
public class AppDialog extends Dialog {
	private final ImageView iconView;
	private final TextView titleView;
	private final TextView messageView;
	private final ImageView tipView;
	private final Button leftButton;
	private final Button rightButton;

	public AppDialog(Context context) {
		super(context);
		// Called before setContentView, as Android requires for window features. The title view
		// below stands in for the removed system title bar.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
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
		tipView = new ImageView(context);
		tipView.setVisibility(View.GONE);
		LinearLayout buttons = new LinearLayout(context);
		leftButton = new Button(context);
		leftButton.setText("取消");
		rightButton = new Button(context);
		rightButton.setText("确定");
		// Width 0 with weight 1 splits the row evenly between the two buttons.
		LinearLayout.LayoutParams weight = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
		buttons.addView(leftButton, weight);
		// The second button gets a copy of the params rather than sharing the same object.
		buttons.addView(rightButton, new LinearLayout.LayoutParams(weight));
		root.addView(header);
		root.addView(messageView);
		root.addView(tipView);
		root.addView(buttons);
		setContentView(root);
		// Installing null listeners here means both buttons close the dialog even if no listener
		// is ever set.
		setLeftButtonListener(null);
		setRightButtonListener(null);
	}

	/**
	 * Overrides Dialog.setTitle so the title goes into the custom header. With the window title
	 * removed, it would not show otherwise.
	 */
	@Override
	public void setTitle(CharSequence title) {
		titleView.setText(title);
		// Null hides the view. An empty string keeps it visible but blank.
		titleView.setVisibility(title == null ? View.GONE : View.VISIBLE);
	}

	public void setTitleText(String title) {
		setTitle(title);
	}

	public void setIconDrawable(Drawable icon) {
		iconView.setImageDrawable(icon);
		iconView.setVisibility(icon == null ? View.GONE : View.VISIBLE);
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

	public void setTipImage(Drawable image) {
		tipView.setImageDrawable(image);
		tipView.setVisibility(image == null ? View.GONE : View.VISIBLE);
	}

	public void setLeftButtonText(String text) {
		leftButton.setText(text);
	}

	public void setLeftText(String text) {
		setLeftButtonText(text);
	}

	public void setCancelText(String text) {
		setLeftButtonText(text);
	}

	public void setRightButtonText(String text) {
		rightButton.setText(text);
	}

	public void setRightText(String text) {
		setRightButtonText(text);
	}

	public void setOkButtonText(String text) {
		setRightButtonText(text);
	}

	public void setConfirmText(String text) {
		setRightButtonText(text);
	}

	public void setLeftButtonListener(DialogInterface.OnClickListener listener) {
		// Each call replaces the previous listener. The left button reports BUTTON_NEGATIVE, so a
		// listener shared by both buttons can tell them apart.
		leftButton.setOnClickListener(new DialogButtonListener(this, listener, DialogInterface.BUTTON_NEGATIVE));
	}

	public void setLeftListener(DialogInterface.OnClickListener listener) {
		setLeftButtonListener(listener);
	}

	public void setCancelListener(DialogInterface.OnClickListener listener) {
		setLeftButtonListener(listener);
	}

	public void setRightButtonListener(DialogInterface.OnClickListener listener) {
		// The right button reports BUTTON_POSITIVE, and each call replaces the previous listener.
		rightButton.setOnClickListener(new DialogButtonListener(this, listener, DialogInterface.BUTTON_POSITIVE));
	}

	public void setRightListener(DialogInterface.OnClickListener listener) {
		setRightButtonListener(listener);
	}

	public void setOkListener(DialogInterface.OnClickListener listener) {
		setRightButtonListener(listener);
	}

	public void setConfirmListener(DialogInterface.OnClickListener listener) {
		setRightButtonListener(listener);
	}
}
