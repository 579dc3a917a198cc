/*
 * Shows the crash message as an alarm toast from a new background thread. That thread needs its
 * own Looper, prepared before the toast and run after it.
 */
package com.cyvolio.downloadprovider.util;

import android.os.Looper;
import android.widget.Toast;

class CrashToastThread extends Thread {

	final CrashHandler owner;
	private final String message;

	CrashToastThread(CrashHandler owner, String message) {
		super();
		this.owner = owner;
		this.message = message;
	}

	@Override
	public void run() {
		Looper.prepare();
		ToastUtil.show(owner.context, ToastType.XLTOAST_TYPE_ALARM, "程序出错啦:"+message, Toast.LENGTH_LONG);	
		Looper.loop();
	}
}
