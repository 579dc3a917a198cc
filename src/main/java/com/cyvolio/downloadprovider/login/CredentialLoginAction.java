/*
 * Service task that hands LoginHelper's current user name and password to the engine's
 * updateCredentials; unlike LoginAction, it never calls login().
 */
package com.cyvolio.downloadprovider.login;

import com.cyvolio.downloadprovider.app.ServiceTask;
import com.cyvolio.downloadprovider.service.KankanService;

class CredentialLoginAction implements ServiceTask {
	final LoginHelper manager;

	CredentialLoginAction(LoginHelper manager) {
		this.manager = manager;
	}

	@Override
	public void run(KankanService service) {
		service.getDownloadEngine().updateCredentials(manager.getUserName(), manager.getUserPwd());
	}

}
