/*
 * Closes the about screen from its back button; the transition override comes right after finish()
 * so the slide-right animation applies to that exit.
 */
package com.cyvolio.downloadprovider.app;

import android.view.View;
import android.view.View.OnClickListener;

import com.cyvolio.downloadprovider.R;

class AboutBackClickListener implements OnClickListener {
    final NewAboutBoxActivity activity;

    AboutBackClickListener(NewAboutBoxActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        activity.finish();
        activity.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
}
