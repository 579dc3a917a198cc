/*
 * Lazy singleton that stores one boolean in a private preferences file. Switching the choice on
 * starts KankanService right away.
 */
package com.cyvolio.downloadprovider.pushmessage;

import android.content.Context;
import android.content.Intent;

import com.cyvolio.downloadprovider.service.KankanService;

/**
 * Keeps the "always run" choice: while it is on the download service is kept started so that it
 * stays in the background to receive pushed messages.
 */
public class PushMessageManager {
    private static final String PREFS = "pushmessage";
    private static final String KEY_ALWAYS_RUN = "always_run";
    private static PushMessageManager instance;

    public static synchronized PushMessageManager getInstance() {
        if (instance == null) {
            instance = new PushMessageManager();
        }
        return instance;
    }

    public boolean isAlwaysRun(Context context) {
        // Defaults to true when the key was never written, so the service keeps running until the
        // user turns it off.
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY_ALWAYS_RUN, true);
    }

    public void setAlwaysRun(Context context, boolean alwaysRun) {
        // commit writes synchronously, so the choice is saved before the service is started.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putBoolean(KEY_ALWAYS_RUN, alwaysRun).commit();
        // Switching off only stores the choice; it does not stop the service.
        if (alwaysRun) {
            context.startService(new Intent(context, KankanService.class));
        }
    }
}
