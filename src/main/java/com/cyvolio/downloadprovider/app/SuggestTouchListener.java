/*
 * Any touch on the suggestions hides the keyboard of the url edit. Returning false lets the list
 * still scroll and take taps.
 */
package com.cyvolio.downloadprovider.app;

import android.view.MotionEvent;
import android.view.View;

import com.cyvolio.downloadprovider.util.LogUtil;

/**
 * Scrolling the suggestions hides the soft keyboard.
 */
class SuggestTouchListener implements View.OnTouchListener {
	final BrowserWebView view;

	SuggestTouchListener(BrowserWebView view) {
		this.view = view;
	}

	public boolean onTouch(View v, MotionEvent event) {
		LogUtil.hideSoftInput(view.activity, view.urlEdit);
		return false;
	}
}
