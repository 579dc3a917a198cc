/*
 * A ServiceTask that starts the engine's member-info refresh on the running service and returns at
 * once, before any result exists.
 */
package com.cyvolio.downloadprovider.login;

import com.cyvolio.downloadprovider.app.ServiceTask;
import com.cyvolio.downloadprovider.service.KankanService;

/**
 * Asks the engine to refresh the member info; the answer comes back through
 * refreshCallBackNotify into onRefreshResult.
 */
class UserInfoRefreshAction implements ServiceTask {
	final LoginHelper manager;

	UserInfoRefreshAction(LoginHelper manager) {
		this.manager = manager;
	}

	@Override
	public void run(KankanService service) {
		service.getDownloadEngine().postRefresh();
	}
}
