/*
 * Service task that reloads app settings, then logs in on the download engine with LoginHelper's
 * stored credentials. It then marks the helper as logging in and notifies its state listeners. If
 * either credential is null it returns early and changes no flags.
 */
package com.cyvolio.downloadprovider.login;

import com.cyvolio.downloadprovider.app.ServiceTask;
import com.cyvolio.downloadprovider.settings.AppSettings;
import com.cyvolio.downloadprovider.service.KankanService;
import com.cyvolio.downloadprovider.util.LogUtil;

/**
 * 同步用户名密码给服务
 * 
 */
class LoginAction implements ServiceTask {

	final LoginHelper manager;

	LoginAction(LoginHelper manager) {
		this.manager = manager;
	}

	@Override
	public void run(KankanService service) {
		AppSettings.getInstance().reload();
		String userName = manager.getUserName();
		String userPwd = manager.getUserPwd();
		// The password is masked in the log; only whether it is null can be seen.
		LogUtil.log("going to login", "userName=" + userName + ",pwd=" + (userPwd == null ? null : "******"));
		if (userName == null || userPwd == null) {
			return;
		}
		// LoginResultHandler tears down login state instead of reporting when isConnecting is
		// still set, so it is cleared before the attempt. It sets diamondQueryPending again after
		// delivering a result.
		manager.isConnecting = false;
		manager.diamondQueryPending = false;

		service.getDownloadEngine().login(userName, userPwd);
		manager.loggingIn = true;
		LogUtil.log("login", "mIsLogging-to-true");
		manager.notifyLoginStateChanged(true);
	}
}
