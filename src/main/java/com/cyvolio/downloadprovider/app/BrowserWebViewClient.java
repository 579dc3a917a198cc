/*
 * Watches the browser page's loading. Download links are turned into tasks instead of being
 * loaded. Loads update the url bar, progress bar and navigation buttons and notify the browser
 * listener. Errors switch the view's mode, and downloadable resources the page loads feed the
 * sniffer list.
 */
package com.cyvolio.downloadprovider.app;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cyvolio.downloadprovider.model.JsInterface;
import com.cyvolio.downloadprovider.url.DownData;
import com.cyvolio.downloadprovider.url.UrlChecker;
import com.cyvolio.downloadprovider.util.LogUtil;

class BrowserWebViewClient extends WebViewClient {
	final BrowserWebView view;

	BrowserWebViewClient(BrowserWebView view) {
		this.view = view;
	}

	/**
	 * Any one check is enough; thunder and ed2k are matched by prefix only.
	 */
	static boolean isDownloadLink(String url) {
		return UrlChecker.isDownloadUrl(url) || UrlChecker.isBtUrl(url) || UrlChecker.isMagnetUrl(url)
				|| url.startsWith("thunder://") || url.startsWith("ed2k://");
	}

	/**
	 * Download links become tasks of the browser screen; other links load in the page, with the
	 * bridge only for the app's own pages.
	 */
	@Override
	public boolean shouldOverrideUrlLoading(WebView webView, String url) {
		// A download link in another host falls through and is loaded like a page.
		if (isDownloadLink(url) && view.activity instanceof NewBtBrowserActivity) {
			((NewBtBrowserActivity) view.activity).createDownTaskWithCheck(
					new DownData(LogUtil.getFileName(url), url, 0, 0, view.currentUrl), false, null);
			return true;
		}
		JsInterface.bindFor(webView, view.bridge, url);
		return false;
	}

	@Override
	public void onPageStarted(WebView webView, String url, Bitmap favicon) {
		// Bound again here, since pages opened with loadUrl do not pass through
		// shouldOverrideUrlLoading.
		JsInterface.bindFor(webView, view.bridge, url);
		view.pageLoading = true;
		view.progressBar.setVisibility(View.VISIBLE);
		view.setUrlText(url);
		if (view.browserListener != null)
			view.browserListener.onPageStarted(url);
	}

	@Override
	public void onPageFinished(WebView webView, String url) {
		view.pageLoading = false;
		view.progressBar.setVisibility(View.INVISIBLE);
		// Network images are allowed again once the page has finished.
		view.webView.getSettings().setBlockNetworkImage(false);
		view.updateNavButtons();
		if (view.browserListener != null)
			view.browserListener.onPageFinished(url);
	}

	@Override
	public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
		// Any reported error switches the view to mode 2, whatever the code.
		view.setMode(2);
	}

	/**
	 * Files the page itself loads (media, packages) are collected for the sniffer list.
	 */
	@Override
	public void onLoadResource(WebView webView, String url) {
		if (UrlChecker.isDownloadUrl(url)) {
			// A linear scan by url keeps each file listed once; bt and magnet links are not
			// sniffed here.
			for (Object o : view.sniffedUrls) {
				if (url.equals(((DownData) o).url))
					return;
			}
			view.sniffedUrls.add(new DownData(LogUtil.getFileName(url), url, 0, 0, view.currentUrl));
			view.sniffer.setSniffedUrls(view.sniffedUrls);
		}
	}
}
