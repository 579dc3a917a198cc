/*
 * Builds a non-cancelable confirm/cancel dialog in code. Cancel goes through this class's onClick.
 * Confirm is handled by a DialogButtonListener built from the dialog alone, which is why the
 * listener is attached to the confirm button as its tag. confirmButton is left package-visible and
 * points at that confirm button.
 */
package com.cyvolio.pc;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A message with a confirm and a cancel button. The confirm button carries the listener as its
 * tag (DialogButtonListener calls it with 0); cancel calls it with BUTTON_NEGATIVE.
 */
class ConfirmDialog extends Dialog implements View.OnClickListener {
   View confirmButton;
   private final DialogInterface.OnClickListener listener;

   ConfirmDialog(Context context, String message, DialogInterface.OnClickListener listener) {
      super(context);
      this.listener = listener;
      // With cancel off, Back and outside touches do not close the dialog, so the listener hears
      // only from the two buttons.
      setCancelable(false);
      LinearLayout layout = new LinearLayout(context);
      layout.setOrientation(LinearLayout.VERTICAL);
      int padding = (int)(16 * context.getResources().getDisplayMetrics().density);
      layout.setPadding(padding, padding, padding, padding);
      TextView messageView = new TextView(context);
      messageView.setText(message);
      layout.addView(messageView);
      LinearLayout buttons = new LinearLayout(context);
      Button cancelButton = new Button(context);
      cancelButton.setText("取消");
      cancelButton.setOnClickListener(this);
      buttons.addView(cancelButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0F));
      Button okButton = new Button(context);
      okButton.setText("确定");
      // The tag is the confirm path's only way to the listener, since DialogButtonListener here
      // receives just the dialog.
      okButton.setTag(listener);
      okButton.setOnClickListener(new DialogButtonListener(this));
      buttons.addView(okButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0F));
      this.confirmButton = okButton;
      layout.addView(buttons);
      setContentView(layout);
   }

   public void onClick(View view) {
      // Dismisses first, so the listener runs with the dialog already closed; the constructor's
      // listener must be non-null for this call.
      dismiss();
      this.listener.onClick(this, DialogInterface.BUTTON_NEGATIVE);
   }
}
