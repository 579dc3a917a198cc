package com.cyvolio.downloadprovider.app;

import android.view.MotionEvent;
import android.view.View;

/**
 * A tap on the url bar opens the suggestions.
 */
class BrowserUrlTouchListener implements View.OnTouchListener {
	final BrowserWebView view;

	BrowserUrlTouchListener(BrowserWebView view) {
		this.view = view;
	}

	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP)
			view.showSuggest();
		return false;
	}
}
