/*
 * Turns taps on the browser url bar into a launch of the address screen.
 */
package com.cyvolio.downloadprovider.app;

import android.view.MotionEvent;
import android.view.View;

/**
 * A tap on the url bar opens the address screen (show type 0) with the shown address; its answer
 * comes back to the browser as request 12.
 */
class BrowserUrlTouchListener implements View.OnTouchListener {
	final BrowserWebView view;

	BrowserUrlTouchListener(BrowserWebView view) {
		this.view = view;
	}

	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP)
			AddressInputActivity.launch(view.activity, 0, view.urlEdit.getText().toString(), 12);
		// Every touch is consumed, so the bar never gets focus or a keyboard; only ACTION_UP
		// launches, once per tap.
		return true;
	}
}
