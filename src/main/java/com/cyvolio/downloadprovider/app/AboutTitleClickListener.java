/*
 * Finishes the about screen and swaps the default exit for the slide-in-left/slide-out-right pair,
 * the same exit the back button uses.
 */
package com.cyvolio.downloadprovider.app;

import android.view.View;
import android.view.View.OnClickListener;

import com.cyvolio.downloadprovider.R;

/**
 * The title label carries the back arrow: a tap leaves the page like the back button.
 */
class AboutTitleClickListener implements OnClickListener {
    final NewAboutBoxActivity activity;

    AboutTitleClickListener(NewAboutBoxActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        activity.finish();
        // Called after finish() so it sets the animation of this exit.
        activity.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
}
