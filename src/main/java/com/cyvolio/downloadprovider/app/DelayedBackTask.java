/*
 * Deferred cleanup for the browser screen, posted when it is left. It releases the browser view
 * only when the screen's window is not on show at run time.
 */
package com.cyvolio.downloadprovider.app;

/**
 * A second after leaving, the browser view is released, unless the browser is on show again by
 * then; the next resume makes a new one.
 */
class DelayedBackTask implements Runnable {
	final NewBtBrowserActivity activity;

	DelayedBackTask(NewBtBrowserActivity activity) {
		this.activity = activity;
	}

	public void run() {
		// The decor view is shown again if the user came back within the delay; the view is then
		// kept, so a quick return doesn't lose the page.
		if (!activity.getWindow().getDecorView().isShown())
			activity.releaseWebView();
	}
}
