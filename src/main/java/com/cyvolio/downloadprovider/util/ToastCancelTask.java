/*
 * Runnable that cancels the one toast it was given when it runs.
 */
package com.cyvolio.downloadprovider.util;

import android.widget.Toast;

/**
 * Hides a toast once its time is up.
 */
class ToastCancelTask implements Runnable {
	private final Toast toast;

	ToastCancelTask(Toast toast) {
		this.toast = toast;
	}

	public void run() {
		toast.cancel();
	}
}
