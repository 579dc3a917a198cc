/*
 * Relays task create replies from the application's main-thread handler to every registered screen
 * handler.
 */
package com.cyvolio.downloadprovider.app;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * The application's main-thread handler. Task replies (100 created, 101 failed) that reach it are
 * handed on to every handler registered with the application.
 */
class AppMainHandler extends Handler {
	final BrothersApplication application;

	AppMainHandler(BrothersApplication application) {
		// Bound to the main looper whichever thread builds it.
		super(Looper.getMainLooper());
		this.application = application;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 100 || msg.what == 101) {
			for (Handler handler : application.taskReplyHandlers) {
				// Each handler gets its own new message, since the one being handled cannot be
				// sent again.
				handler.obtainMessage(msg.what, msg.arg1, msg.arg2, msg.obj).sendToTarget();
			}
		}
	}
}
