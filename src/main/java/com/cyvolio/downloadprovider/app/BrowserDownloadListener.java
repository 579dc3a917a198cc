/*
 * Turns a download the web page starts into a download task, named from the URL, content
 * disposition and mime type.
 */
package com.cyvolio.downloadprovider.app;

import android.webkit.DownloadListener;
import android.webkit.URLUtil;

import com.cyvolio.downloadprovider.url.DownData;

/**
 * A file the page starts to download becomes a task of the browser screen.
 */
class BrowserDownloadListener implements DownloadListener {
	final BrowserWebView view;

	BrowserDownloadListener(BrowserWebView view) {
		this.view = view;
	}

	public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
		// Only a NewBtBrowserActivity host creates the task; in any other host the download is
		// dropped.
		if (view.activity instanceof NewBtBrowserActivity)
			((NewBtBrowserActivity) view.activity).createDownTaskWithCheck(new DownData(
					URLUtil.guessFileName(url, contentDisposition, mimetype), url, contentLength, 0, view.currentUrl), false, null);
	}
}
