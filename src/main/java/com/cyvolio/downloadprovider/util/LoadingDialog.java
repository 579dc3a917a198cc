/*
 * Builds its layout in code: a horizontal row holding a ProgressBar and a TextView, padded by 16
 * dp converted to pixels.
 */
package com.cyvolio.downloadprovider.util;

import android.app.Dialog;
import android.content.Context;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A spinner with a line of text, shown while something loads.
 */
public class LoadingDialog extends Dialog {
	private final TextView loadingText;

	public LoadingDialog(Context context) {
		super(context);
		LinearLayout root = new LinearLayout(context);
		// Example: on a screen with density 2.0, pad is 32 px.
		int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
		root.setPadding(pad, pad, pad, pad);
		root.addView(new ProgressBar(context));
		loadingText = new TextView(context);
		loadingText.setPadding(pad, 0, 0, 0);
		root.addView(loadingText);
		setContentView(root);
	}

	/**
	 * Convenience form that sets the text right after building the layout.
	 */
	public LoadingDialog(Context context, String msg) {
		this(context);
		setLoadingText(msg);
	}

	public void setLoadingText(String text) {
		loadingText.setText(text);
	}
}
