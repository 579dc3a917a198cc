/*
 * Turns a long press on a download link in the browser page into a download task of a
 * NewBtBrowserActivity host.
 */
package com.cyvolio.downloadprovider.app;

import android.view.View;
import android.webkit.WebView;

import com.cyvolio.downloadprovider.url.DownData;
import com.cyvolio.downloadprovider.util.LogUtil;

/**
 * A long press on a download link creates its task.
 */
class BrowserLongClickListener implements View.OnLongClickListener {
	final BrowserWebView view;

	BrowserLongClickListener(BrowserWebView view) {
		this.view = view;
	}

	public boolean onLongClick(View v) {
		WebView.HitTestResult result = view.webView.getHitTestResult();
		if (result == null || result.getExtra() == null)
			return false;
		String url = result.getExtra();
		// Bt, magnet, thunder and ed2k links count too; outside a NewBtBrowserActivity nothing is
		// created.
		if (!BrowserWebViewClient.isDownloadLink(url) || !(view.activity instanceof NewBtBrowserActivity))
			return false;
		((NewBtBrowserActivity) view.activity).createDownTaskWithCheck(
				new DownData(LogUtil.getFileName(url), url, 0, 0, view.currentUrl), false, null);
		return true;
	}
}
