/*
 * Carries out requests posted to the browser view: opening a url, downloading a link, or opening a
 * detail page.
 */
package com.cyvolio.downloadprovider.app;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.cyvolio.downloadprovider.url.DownData;

class BrowserMessageHandler extends Handler {
	final BrowserWebView view;

	BrowserMessageHandler(BrowserWebView view) {
		this.view = view;
	}

	/**
	 * 9 opens the bundle's url (from sendMessage or the page's "share" bridge), 1 downloads
	 * (name, url), 3 opens a detail page (titleurl).
	 */
	@Override
	public void handleMessage(Message msg) {
		Bundle data = msg.getData();
		String url;
		switch (msg.what) {
		case 9:
			url = data.getString("url");
			if (url != null) {
				if (!url.startsWith("http"))
					url = "http://" + url;
				view.setMode(1);
				view.loadUrl(url, view.currentUrl);
			}
			break;
		case 1:
			url = data.getString("url");
			// Needs a url and a NewBtBrowserActivity host; a missing name is passed on as null.
			if (url != null && view.activity instanceof NewBtBrowserActivity)
				((NewBtBrowserActivity) view.activity).createDownTaskWithCheck(
						new DownData(data.getString("name"), url, 0, 0, view.currentUrl), false, null);
			break;
		case 3:
			url = data.getString("titleurl");
			// Unknown codes and missing urls do nothing.
			if (url != null)
				PageDetailActivity.openDetail(view.activity, "", url);
			break;
		}
	}
}
