package com.cyvolio.downloadprovider.login;

import android.os.Handler;
import android.os.Message;

import com.cyvolio.downloadprovider.app.BrothersApplication;

/**
 * Created in PulseTimer's constructor, so it binds to that thread's Looper, which must exist.
 */
class PulseHandler extends Handler {
	final PulseTimer pulseOwner;

	PulseHandler(PulseTimer pulseTimer) {
		this.pulseOwner = pulseTimer;
	}

	@Override
	public void handleMessage(Message message) {
		if (1 == message.what)
			BrothersApplication.instance.runWithService(new KankanServiceCallback(this));
		super.handleMessage(message);
	}
}
