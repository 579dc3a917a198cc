/*
 * Runnable that only calls triggerFlipOut on the metro home activity.
 */
package com.cyvolio.downloadprovider.app;

class RotateTask implements Runnable {
	final MetroHomeActivity activity;

	RotateTask(MetroHomeActivity activity) {
		this.activity = activity;
	}

	public void run() {
		activity.triggerFlipOut();
	}
}
