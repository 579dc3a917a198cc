package com.cyvolio.downloadprovider.login;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.cyvolio.downloadprovider.app.BrothersApplication;

/**
 * Created in PulseTimer's constructor on whatever thread reports the login; it binds to the main
 * Looper, so that thread needs none.
 */
class PulseHandler extends Handler {
	final PulseTimer pulseOwner;

	PulseHandler(PulseTimer pulseTimer) {
		super(Looper.getMainLooper());
		this.pulseOwner = pulseTimer;
	}

	@Override
	public void handleMessage(Message message) {
		if (1 == message.what)
			BrothersApplication.instance.runWithService(new KankanServiceCallback(this));
		super.handleMessage(message);
	}
}
