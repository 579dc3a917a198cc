/*
 * Service task that calls reset() on the download engine of the service it runs with.
 */
package com.cyvolio.downloadprovider.login;

import com.cyvolio.downloadprovider.app.ServiceTask;
import com.cyvolio.downloadprovider.service.KankanService;

class ResetServiceAction implements ServiceTask {
	final LoginHelper manager;

	ResetServiceAction(LoginHelper manager) {
		this.manager = manager;
	}

	@Override
	public void run(KankanService kankanService) {
		kankanService.getDownloadEngine().reset();
	}
}
