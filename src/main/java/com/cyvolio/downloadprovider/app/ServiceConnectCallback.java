/*
 * Sets the field and adds the handler before calling onSetup, so the screen's hook already finds
 * the service set and its handler registered.
 */
package com.cyvolio.downloadprovider.app;

import com.cyvolio.downloadprovider.service.KankanService;

/**
 * Hands the ready service to a screen: sets its service, registers its handler and calls its
 * hook.
 */
class ServiceConnectCallback implements ServiceTask {
	final BaseActivity activity;

	ServiceConnectCallback(BaseActivity activity) {
		this.activity = activity;
	}

	public void run(KankanService service) {
		activity.service = service;
		service.addHandler(activity.handler);
		activity.onSetup();
	}
}
