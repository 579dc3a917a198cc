/*
 * Carries messages from the detail page's script side to the handler's thread. There they drive
 * the detail activity's web view, task creation and browser opening.
 */
package com.cyvolio.downloadprovider.app;

import android.os.Handler;
import android.os.Message;

class JsMessageHandler extends Handler {
	final PageDetailActivity activity;

	JsMessageHandler(PageDetailActivity activity) {
		this.activity = activity;
	}

	/**
	 * 100 goes back a page, 101 reloads; 1, 3 and 9 come from the page's "share" bridge: a task
	 * (name, url), another detail page (titleurl), the browser (url).
	 */
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 100:
			// When there is no page left in the web view's history, going back closes the detail
			// screen.
			if (activity.webView.canGoBack())
				activity.webView.goBack();
			else
				activity.finish();
			break;
		case 101:
			activity.reloadPage();
			break;
		case 1:
			// The url is the first argument to createTask, and a missing name is passed as null.
			if (msg.getData().getString("url") != null)
				activity.createTask(msg.getData().getString("url"), msg.getData().getString("name"), 0L, null, 2, null);
			break;
		case 3:
			if (msg.getData().getString("titleurl") != null)
				activity.loadUrl(msg.getData().getString("titleurl"));
			break;
		case 9:
			if (msg.getData().getString("url") != null)
				NewBtBrowserActivity.start(activity, msg.getData().getString("url"), true);
			break;
		}
	}
}
