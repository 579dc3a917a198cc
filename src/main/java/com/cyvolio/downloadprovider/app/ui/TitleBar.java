/*
 * Wraps the two views of the included title bar so a screen can set its title text and handle back
 * clicks.
 */
package com.cyvolio.downloadprovider.app.ui;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.cyvolio.downloadprovider.R;

/**
 * The shared title bar (layout title_bar, included in a screen): its title and its back button.
 */
public class TitleBar {

	public TextView titleText;
	public View backButton;

	/**
	 * Call after setContentView; otherwise both lookups find nothing and the fields stay null.
	 */
	public TitleBar(Activity activity) {
		titleText = (TextView) activity.findViewById(R.id.title_bar_title);
		backButton = activity.findViewById(R.id.title_bar_back);
	}
}
