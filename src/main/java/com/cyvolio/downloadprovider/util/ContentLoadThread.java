/*
 * Worker thread started by ContentLoader. It calls owner.load on its own thread, then reports the
 * result to whichever of handler and callback was given.
 */
package com.cyvolio.downloadprovider.util;

import android.os.Handler;

/**
 * Runs one ContentLoader fetch and hands the result on.
 */
class ContentLoadThread extends Thread {
	final ContentLoader owner;
	private final String url;
	private final ResultXmlHandler parser;
	private final Handler handler;
	private final DataCallback callback;
	private final int what;

	ContentLoadThread(ContentLoader loader, String url, ResultXmlHandler parser, Handler handler, DataCallback callback, int what) {
		super();
		owner = loader;
		this.url = url;
		this.parser = parser;
		this.handler = handler;
		this.callback = callback;
		this.what = what;
	}

	@Override
	public void run() {
		Object data = owner.load(url, parser);
		// State 0 means parsed data came back, and -1 means load returned null.
		int state = data != null ? 0 : -1;
		if (handler != null)
			handler.obtainMessage(what, state, 0, data).sendToTarget();
		if (callback != null)
			callback.onResult(data, state, data != null ? "ok" : "load failed");
	}
}
