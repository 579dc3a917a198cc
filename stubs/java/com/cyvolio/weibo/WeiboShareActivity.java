/*
 * Stand-in for the maker's Weibo share library screen com.cyvolio.weibo.WeiboShareActivity, which
 * can't be had. A plain stand-in: it shows the text to share and hands it (with the picture at
 * file_path, when there is one) on to the system's share chooser instead of posting to Weibo.
 */
package com.cyvolio.weibo;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;

public class WeiboShareActivity extends Activity implements View.OnClickListener {
    private String content;
    private String filePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        content = intent.getStringExtra("content");
        filePath = intent.getStringExtra("file_path");

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView text = new TextView(this);
        text.setText(content);
        layout.addView(text);
        Button share = new Button(this);
        share.setText("分享");
        share.setOnClickListener(this);
        layout.addView(share);
        setContentView(layout);
    }

    @Override
    public void onClick(View v) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.putExtra(Intent.EXTRA_TEXT, content);
        if (filePath != null && new File(filePath).isFile()) {
            send.setType("image/*");
            send.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(filePath)));
        } else {
            send.setType("text/plain");
        }
        startActivity(Intent.createChooser(send, null));
        finish();
    }
}
