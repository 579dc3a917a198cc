/*
 * Service task that logs out of the download engine and then stops LoginHelper's diamond query,
 * passing null.
 */
package com.cyvolio.downloadprovider.login;

import com.cyvolio.downloadprovider.app.ServiceTask;
import com.cyvolio.downloadprovider.service.KankanService;

class LogoutAction implements ServiceTask {
	final LoginHelper manager;

	LogoutAction(LoginHelper manager) {
		this.manager = manager;
	}

	@Override
	public void run(KankanService service) {
		service.getDownloadEngine().logout();
		manager.stopDiamondQuery(null);
	}

}
