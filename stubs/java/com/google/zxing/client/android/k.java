/*
 * Stand-in for the ZXing Android client's InactivityTimer (obfuscated name
 * com.google.zxing.client.android.k): closes the scan screen after five minutes without a scan.
 */
package com.google.zxing.client.android;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public final class k {
    private static final long INACTIVITY_DELAY_MS = 5 * 60 * 1000L;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final j finisher;

    public k(Activity activity) {
        this.finisher = new j(activity);
        a();
    }

    /** Something happened: the five minutes start again. */
    public void a() {
        handler.removeCallbacks(finisher);
        handler.postDelayed(finisher, INACTIVITY_DELAY_MS);
    }

    /** Stops the timer. */
    public void b() {
        handler.removeCallbacks(finisher);
    }
}
