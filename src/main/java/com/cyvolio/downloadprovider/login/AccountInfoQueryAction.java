/*
 * A ServiceTask that takes the running service, reaches its download engine and starts the
 * high-speed traffic query, returning without waiting for the answer.
 */
package com.cyvolio.downloadprovider.login;

import com.cyvolio.downloadprovider.app.ServiceTask;
import com.cyvolio.downloadprovider.service.KankanService;

/**
 * Asks the engine for the account's high-speed traffic; the answer comes back through
 * queryHighSpeedChannelFluxCallBack into notifyAccountChanged.
 */
class AccountInfoQueryAction implements ServiceTask {
	final LoginHelper manager;

	AccountInfoQueryAction(LoginHelper manager) {
		this.manager = manager;
	}

	@Override
	public void run(KankanService service) {
		service.getDownloadEngine().queryHighSpeedChannelFlux();
	}
}
