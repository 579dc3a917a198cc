/*
 * A ServiceTask that starts the engine's session sync on the running service; it keeps no state
 * and does not wait.
 */
package com.cyvolio.downloadprovider.login;

import com.cyvolio.downloadprovider.app.ServiceTask;
import com.cyvolio.downloadprovider.service.KankanService;

/**
 * Asks the engine to sync the session with the account server; the answer comes back through
 * pingCallBackNotify.
 */
class UserInfoSyncAction implements ServiceTask {
	@Override
	public void run(KankanService service) {
		service.getDownloadEngine().postSync();
	}
}
