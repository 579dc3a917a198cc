// Stand-in for the maker's shared polling timer: runs a callback on the main thread every
// period seconds between start() and stop().
package com.cyvolio.common.android.util;

import android.os.Handler;
import android.os.Looper;

public class PollingTimer {
    private final long periodMs;
    private final Runnable callback;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean running;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!running)
                return;
            callback.run();
            handler.postDelayed(this, periodMs);
        }
    };

    public PollingTimer(int periodSeconds, Runnable callback) {
        this.periodMs = periodSeconds * 1000L;
        this.callback = callback;
    }

    public void start() {
        if (running)
            return;
        running = true;
        handler.postDelayed(tick, periodMs);
    }

    public void stop() {
        running = false;
        handler.removeCallbacks(tick);
    }
}
