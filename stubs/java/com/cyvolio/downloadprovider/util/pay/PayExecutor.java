package com.cyvolio.downloadprovider.util.pay;

import android.app.Activity;
import android.os.Handler;

/**
 * Hands the pay info to the pay app; its result would come back to the handler as message what
 * (arg1 = result code, obj = message). This build carries no pay app SDK, so every payment is
 * refused.
 */
public class PayExecutor {

	public void pay(String payInfo, Handler handler, int what, Activity activity) throws Exception {
		throw new Exception("no pay app");
	}
}
