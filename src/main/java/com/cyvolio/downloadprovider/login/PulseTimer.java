/*
 * Heartbeat driver: a java.util.Timer runs PulseTimerTask on its own thread, and the task posts
 * message 1 to PulseHandler on the main looper, which queues a login ping.
 */
package com.cyvolio.downloadprovider.login;

import android.os.Handler;

import com.cyvolio.downloadprovider.util.LogUtil;

import java.util.Timer;
import java.util.TimerTask;

public class PulseTimer {
	private final Timer timer = new Timer();
	private TimerTask pulseTask;

	Handler pulseHandler;

	public PulseTimer() {
		this.pulseTask = new PulseTimerTask(this);
		this.pulseHandler = new PulseHandler(this);
	}

	public void startPulse() {
		LogUtil.log("ping", "ping startPulseBox-");
		// Heartbeat every five minutes
		this.timer.schedule(this.pulseTask, 300000, 300000);
	}

	/**
	 * A cancelled Timer can't schedule again, so a stopped instance can't restart; LoginHelper
	 * creates a new one for each login.
	 */
	public void stopPulse() {
		this.timer.cancel();
		this.pulseTask = null;
		this.pulseHandler = null;
	}
}
