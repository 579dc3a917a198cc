/*
 * Stand-in for the ZXing Android client's FinishListener: closes the activity from a dialog or a
 * timer.
 */
package com.google.zxing.client.android;

import android.app.Activity;
import android.content.DialogInterface;

public final class FinishListener implements DialogInterface.OnClickListener, DialogInterface.OnCancelListener, Runnable {
    private final Activity activity;

    public FinishListener(Activity activity) {
        this.activity = activity;
    }

    public void onCancel(DialogInterface dialog) {
        run();
    }

    public void onClick(DialogInterface dialog, int which) {
        run();
    }

    public void run() {
        activity.finish();
    }
}
