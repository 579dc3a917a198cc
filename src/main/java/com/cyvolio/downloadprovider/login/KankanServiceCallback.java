/*
 * Service task that sends a login ping through the service's login manager; PulseHandler queues
 * one for each heartbeat message.
 */
package com.cyvolio.downloadprovider.login;

import com.cyvolio.downloadprovider.app.ServiceTask;
import com.cyvolio.downloadprovider.service.KankanService;

class KankanServiceCallback implements ServiceTask {
	final PulseHandler handlerOwner;

	KankanServiceCallback(PulseHandler pulseHandler) {
		this.handlerOwner = pulseHandler;
	}

	@Override
	public void run(KankanService kankanService) {
		kankanService.getLoginManager().ping();
	}
}
