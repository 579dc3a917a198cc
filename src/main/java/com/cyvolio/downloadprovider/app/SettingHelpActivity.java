/*
 * Shows the settings help layout with its title taken from a string resource. The back control is
 * the only interactive view, and it closes the screen.
 */
package com.cyvolio.downloadprovider.app;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.cyvolio.downloadprovider.R;

/**
 * Help page of the settings: what each setting does.
 */
public class SettingHelpActivity extends BaseActivity implements OnClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_help);
        ((TextView) findViewById(R.id.title_name)).setText(getString(R.string.setting_help));
        findViewById(R.id.back_tv).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The page closes with a slide transition: the incoming screen pushes in from the left
        // while this one leaves to the right.
        finish();
        overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
    }
}
