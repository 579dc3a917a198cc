/*
 * Both public entry points start a new ContentLoadThread per call and return at once. That thread
 * calls back into load, which does the HTTP GET and the SAX parse synchronously. The parser object
 * carries the result out through parseResult, so one parser instance should serve one load at a
 * time.
 */
package com.cyvolio.downloadprovider.util;

import android.os.Handler;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.xml.parsers.SAXParserFactory;

/**
 * Fetches an XML document on its own thread and parses it with the given handler. The result of
 * parseResult goes to a Handler (message what, arg1 = state: 0 ok, -1 failed, obj = data) or to a
 * DataCallback.
 */
public class ContentLoader {

	public void loadWithHandler(String url, ResultXmlHandler parser, Handler handler, int what) {
		new ContentLoadThread(this, url, parser, handler, null, what).start();
	}

	public void loadWithCallback(String url, ResultXmlHandler parser, DataCallback callback, int what) {
		new ContentLoadThread(this, url, parser, null, callback, what).start();
	}

	/**
	 * Returns the parsed result, or null when the fetch or the parse failed.
	 */
	Object load(String url, ResultXmlHandler parser) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			// 15 s to connect and 30 s per read. A timeout surfaces as an exception, and so the
			// result is null.
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			// Any status other than 200 yields null without parsing the body.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				conn.disconnect();
				return null;
			}
			InputStream in = conn.getInputStream();
			SAXParserFactory factory = SAXParserFactory.newInstance();
			// Namespace awareness makes SAX fill localName, which SearchEngineParser matches on.
			factory.setNamespaceAware(true);
			factory.newSAXParser().parse(in, parser);
			in.close();
			conn.disconnect();
			return parser.parseResult();
		} catch (Exception e) {
			return null;
		}
	}
}
