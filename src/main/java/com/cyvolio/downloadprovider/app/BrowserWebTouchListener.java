package com.cyvolio.downloadprovider.app;

import android.view.MotionEvent;
import android.view.View;

/**
 * A touch on the page closes the suggestions and the sniffed list and gives the page the focus.
 */
class BrowserWebTouchListener implements View.OnTouchListener {
	final BrowserWebView view;

	BrowserWebTouchListener(BrowserWebView view) {
		this.view = view;
	}

	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			view.hideSuggest();
			view.sniffer.dismiss();
			if (!v.hasFocus())
				v.requestFocus();
		}
		return false;
	}
}
