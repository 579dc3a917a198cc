/*
 * Stand-in for the ZXing Android client's InactivityTimer: closes the scan screen after five
 * minutes without a scan.
 */
package com.google.zxing.client.android;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public final class InactivityTimer {
    private static final long INACTIVITY_DELAY_MS = 5 * 60 * 1000L;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final FinishListener finisher;

    public InactivityTimer(Activity activity) {
        this.finisher = new FinishListener(activity);
        onActivity();
    }

    /** Something happened: the five minutes start again. */
    public void onActivity() {
        handler.removeCallbacks(finisher);
        handler.postDelayed(finisher, INACTIVITY_DELAY_MS);
    }

    /** Stops the timer. */
    public void shutdown() {
        handler.removeCallbacks(finisher);
    }
}
