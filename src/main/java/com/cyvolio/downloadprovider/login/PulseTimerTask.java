/*
 * Timer task that runs on the Timer's background thread at each heartbeat and passes control to
 * the main thread by sending message 1 to the owner's handler.
 */
package com.cyvolio.downloadprovider.login;

import android.os.Handler;
import android.os.Message;

import java.util.TimerTask;

class PulseTimerTask extends TimerTask {
	final PulseTimer pulseOwner;

	PulseTimerTask(PulseTimer pulseTimer) {
		this.pulseOwner = pulseTimer;
	}

	@Override
	public void run() {
		Message message = new Message();
		message.what = 1;
		// stopPulse may clear the handler meanwhile on another thread.
		Handler handler = this.pulseOwner.pulseHandler;
		if (handler != null)
			handler.sendMessage(message);
	}
}
