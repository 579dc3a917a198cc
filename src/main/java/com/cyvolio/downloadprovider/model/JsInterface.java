/*
 * Bridges the app's web pages to native code. The page calls methods of the bound object, which
 * pack their arguments into a Bundle and post a message to the handler. The work therefore runs on
 * the handler's thread rather than on the WebView's bridge thread. bindFor must be called for
 * every page load, so that the bridge is present only on the listed hosts.
 */
package com.cyvolio.downloadprovider.model;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import java.util.Arrays;
import java.util.Locale;

/**
 * The "share" object that web pages of the app call. Each request becomes a message to the
 * handler: 1 add a task (Bundle name, url), 3 open a detail page (Bundle titleurl), 9 open the
 * browser (Bundle url). Only pages of the app's own hosts get it (bindFor).
 */
public class JsInterface {

	/** The hosts of the app's own web pages. */
	private static final String[] OWN_HOSTS = { "m.portal.example", "m.topics.example", "m.downloader.example" };

	private final Handler handler;
	private final String peerId;
	private final String shareName;

	public JsInterface(Handler handler, String peerId, String shareName) {
		this.handler = handler;
		this.peerId = peerId;
		this.shareName = shareName;
	}

	@JavascriptInterface
	public void download(String name, String url) {
		Bundle data = new Bundle();
		data.putString("name", name);
		data.putString("url", url);
		send(1, data);
	}

	@JavascriptInterface
	public void openDetail(String url) {
		Bundle data = new Bundle();
		data.putString("titleurl", url);
		send(3, data);
	}

	@JavascriptInterface
	public void openBrowser(String url) {
		Bundle data = new Bundle();
		data.putString("url", url);
		send(9, data);
	}

	@JavascriptInterface
	public String getPeerId() {
		// Returned directly on the bridge thread; both values are fixed at construction.
		return peerId;
	}

	@JavascriptInterface
	public String getShareName() {
		return shareName;
	}

	/**
	 * Gives the bridge to the view for a page of the app's own hosts and takes it away for any other
	 * page; called before the view loads the page.
	 */
	public static void bindFor(WebView view, JsInterface bridge, String url) {
		// A null url, or a url without a host, removes the bridge.
		String host = url == null ? null : Uri.parse(url).getHost();
		// Hosts are compared in lower case and must match exactly, so subdomains of the listed
		// hosts do not get the bridge.
		if (host != null && Arrays.asList(OWN_HOSTS).contains(host.toLowerCase(Locale.US)))
			view.addJavascriptInterface(bridge, "share");
		else
			view.removeJavascriptInterface("share");
	}

	private void send(int what, Bundle data) {
		Message msg = handler.obtainMessage(what);
		msg.setData(data);
		msg.sendToTarget();
	}
}
