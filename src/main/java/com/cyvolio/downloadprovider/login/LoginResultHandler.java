/*
 * Receives a diamond query result and stores its profile and trial fields on LoginHelper. If
 * isConnecting is set, it then tears down login state. Otherwise it passes the login event and
 * errCode captured at construction to the progress callback, the protocol callback and every login
 * observer. Those two values are kept because the diamond result carries only its own error code.
 */
package com.cyvolio.downloadprovider.login;

import com.cyvolio.downloadprovider.model.protocol.diamond.DiamondInfo;
import com.cyvolio.downloadprovider.model.protocol.diamond.DiamondQueryListener;
import com.cyvolio.downloadprovider.util.LogUtil;

class LoginResultHandler implements DiamondQueryListener {
	final LoginHelper manager;
	private final int event;
	private final int errCode;

	LoginResultHandler(LoginHelper manager, int event, int errCode) {
		this.manager = manager;
		this.event = event;
		this.errCode = errCode;
	}

	@Override
	public void onResult(int errorCode, DiamondInfo info) {
		LogUtil.log("diamond", "diamond completed in loginhelper==" + errorCode);

		// diamondState records the diamond error code whatever it is, even when info is null.
		manager.diamondState = errorCode;
		if (info != null) {
			manager.portraitUrl = info.message;

			manager.trialState = info.trial;
			manager.trialNote = info.trialMessage;
			manager.trialDays = info.trialDay;
			manager.trialEndDay = info.trialEndDay;
			manager.tasteFlag = info.isTasteDiamond;
		}
		// tasteDay and pendingCount change only for errorCode 200; for other codes they keep
		// earlier values.
		if (200 == errorCode) {
			manager.tasteDay = info.day;
			manager.pendingCount = info.activeDay;
		}
		// When isConnecting is set, the result is dropped and login state is torn down; only the
		// login-state listeners hear of it, so no screen keeps showing the cancelled account.
		if (manager.isConnecting) {
			manager.clearLoginState();
			manager.stopDiamondQuery(null);
			manager.saveAutoLogWhenLaunch(false);
			manager.notifyLoginStateChanged(false);
			return;
		}

		// The progress callback hears the login's own event and errCode, while the protocol
		// callback gets the diamond errorCode and info.
		if (manager.loginCallback != null) {
			manager.loginCallback.onLoginProgress(event, errCode);
		}
		if (manager.protocolCallback != null) {
			manager.protocolCallback.onResult(errorCode, info);
		}
		if (manager.loginObservers != null) {
			// Observers are told in list order, each with the helper's current isSilentLogin flag.
			for (int i = 0; i < manager.loginObservers.size(); i++) {
				LogUtil.log("login", "observer--" + i);
				manager.loginObservers.get(i).onLoginCompleted(event, errCode,
						manager.isSilentLogin);
			}
		}
		// Set only after a result has been delivered; LoginAction clears it before the next login.
		manager.diamondQueryPending = true;
	}
}
