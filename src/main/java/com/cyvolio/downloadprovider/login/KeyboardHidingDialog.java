/*
 * Dialog in the app's dialog style that hides the soft keyboard on any touch its views did not
 * consume. It then passes the touch to the base Dialog as usual.
 */
package com.cyvolio.downloadprovider.login;

import android.app.Dialog;
import android.content.Context;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;

import com.cyvolio.downloadprovider.R;

/**
 * 支持自动隐藏软件盘的Dialog
 *
 */
public class KeyboardHidingDialog extends Dialog {

    public KeyboardHidingDialog(Context context) {
        super(context, R.style.dialog);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        InputMethodManager imm =
                (InputMethodManager) getContext().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
        // Hiding needs a window token, so nothing is hidden when no view in the dialog holds
        // focus.
        if (getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
        return super.onTouchEvent(event);
    }

}
