package com.cyvolio.downloadprovider.app;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.cyvolio.downloadprovider.R;

/**
 * Shares a recommendation of the app through any app that takes text.
 */
class AboutShareClickListener implements OnClickListener {
    final NewAboutBoxActivity activity;

    AboutShareClickListener(NewAboutBoxActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.about_share_text,
                activity.getString(R.string.product_name)));
        activity.startActivity(Intent.createChooser(intent, "分享"));
    }
}
