/*
 * Shows an about screen with a header, the app version as "V" plus a string resource, and title,
 * back and share click handlers. Leaving by back finishes it with a right-to-left slide.
 */
package com.cyvolio.downloadprovider.app;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cyvolio.downloadprovider.R;

public class NewAboutBoxActivity extends BaseActivity {
    private View backButton;
    private View shareButton;
    private TextView titleText;
    private TextView versionLabel;
    private TextView versionText;

    private void initViews() {
        this.titleText = (TextView) findViewById(R.id.title_label);
        // This view gets the header text, while titleText only receives the click handler.
        this.versionLabel = (TextView) findViewById(R.id.title_text);
        this.versionText = (TextView) findViewById(R.id.about_box_version_text);
        this.versionLabel.setText("关于");
        String versionName = getResources().getString(R.string.vn);
        // If R.string.vn is "2.1", the label reads "V2.1".
        this.versionText.setText(new StringBuilder("V").append(versionName).toString());
        this.titleText.setOnClickListener(new AboutTitleClickListener(this));
        this.backButton = findViewById(R.id.back_btn);
        this.backButton.setOnClickListener(new AboutBackClickListener(this));
        this.shareButton = findViewById(R.id.share_btn);
        this.shareButton.setOnClickListener(new AboutShareClickListener(this));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        // The slide animations apply to this exit because overridePendingTransition is called
        // right after finish().
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_general_setting);
        this.initViews();
    }
}
