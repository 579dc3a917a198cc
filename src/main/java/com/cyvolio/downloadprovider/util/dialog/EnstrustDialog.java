/*
 * Builds its content in code: a fixed message, a checkbox wired to EnstrustTipListener, and two
 * equally weighted buttons. Each button uses DialogButtonListener, as in AppDialog. The checkbox
 * writes the preference as soon as it changes, whichever button is pressed later.
 */
package com.cyvolio.downloadprovider.util.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Explains entrusting a task to the PC before it is done. "不再提示" sets the "enstrust_tip"
 * preference to false, so the explanation is skipped from then on. The left button cancels and
 * the right one goes on; each closes the dialog after telling its listener.
 */
public class EnstrustDialog extends Dialog {
	private final Button leftButton;
	private final Button rightButton;

	public EnstrustDialog(Context context) {
		super(context);
		// Must come before setContentView, as Android requires for window features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
		root.setPadding(pad, pad, pad, pad);
		TextView messageView = new TextView(context);
		messageView.setText("托管后，任务将交给电脑继续下载，手机可以断开连接。完成后可从电脑取回文件。");
		CheckBox noMoreTip = new CheckBox(context);
		noMoreTip.setText("不再提示");
		// Every toggle is written at once, so unchecking again turns the tip back on, and
		// cancelling the dialog keeps the stored choice.
		noMoreTip.setOnCheckedChangeListener(new EnstrustTipListener(context));
		LinearLayout buttons = new LinearLayout(context);
		leftButton = new Button(context);
		leftButton.setText("取消");
		rightButton = new Button(context);
		rightButton.setText("确定");
		// Width 0 with weight 1 splits the button row evenly.
		LinearLayout.LayoutParams weight = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
		buttons.addView(leftButton, weight);
		buttons.addView(rightButton, new LinearLayout.LayoutParams(weight));
		root.addView(messageView);
		root.addView(noMoreTip);
		root.addView(buttons);
		setContentView(root);
		// Default listeners make both buttons dismiss the dialog before any caller sets its own.
		setLeftButtonListener(null);
		setRightButtonListener(null);
	}

	/**
	 * Replaces any earlier left listener, and the button reports BUTTON_NEGATIVE.
	 */
	public void setLeftButtonListener(DialogInterface.OnClickListener listener) {
		leftButton.setOnClickListener(new DialogButtonListener(this, listener, DialogInterface.BUTTON_NEGATIVE));
	}

	/**
	 * Replaces any earlier right listener, and the button reports BUTTON_POSITIVE.
	 */
	public void setRightButtonListener(DialogInterface.OnClickListener listener) {
		rightButton.setOnClickListener(new DialogButtonListener(this, listener, DialogInterface.BUTTON_POSITIVE));
	}
}
