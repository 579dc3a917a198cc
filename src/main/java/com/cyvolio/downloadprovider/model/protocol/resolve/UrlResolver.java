/*
 * Each resolveUrl call starts a new thread that sends a HEAD request. From the status and content
 * type it decides whether the address is a downloadable file, then posts exactly one message to
 * the handler.
 */
package com.cyvolio.downloadprovider.model.protocol.resolve;

import android.os.Handler;
import android.webkit.URLUtil;

import com.cyvolio.downloadprovider.url.DownData;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Asks the server what an address is, on its own thread. A page (or no answer) is posted as
 * message 0 with the address; a file as message 1 with its DownData (name, address, size).
 */
public class UrlResolver {
	final Handler handler;
	final String referer;

	public UrlResolver(Handler handler, String url) {
		this.handler = handler;
		this.referer = url;
	}

	public void resolveUrl(final String url) {
		new Thread(new Runnable() {
			public void run() {
				DownData file = null;
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setRequestMethod("HEAD");
					conn.setConnectTimeout(10000);
					conn.setReadTimeout(10000);
					String type = conn.getContentType();
					String disposition = conn.getHeaderField("Content-Disposition");
					if (conn.getResponseCode() == 200 && type != null && !type.startsWith("text/")
							&& !type.contains("xhtml")) {
						// The name comes from Content-Disposition when present, otherwise from the
						// URL and type.
						String name = URLUtil.guessFileName(url, disposition, type);
						// An unknown length of -1 is stored as size 0.
						file = new DownData(name, url, conn.getContentLengthLong() < 0 ? 0 : conn.getContentLengthLong(), 0, null);
					}
					conn.disconnect();
				} catch (Exception e) {
					file = null;
				}
				// One message is posted on every path, so the handler always hears back.
				if (file != null)
					handler.obtainMessage(1, file).sendToTarget();
				else
					handler.obtainMessage(0, url).sendToTarget();
			}
		}).start();
	}
}
