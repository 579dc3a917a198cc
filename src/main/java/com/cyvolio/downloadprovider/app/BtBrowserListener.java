/*
 * Listens to page events of the browser view and copies them onto the browser screen. currentUrl
 * is set as soon as a load starts and lastUrl only once it ends. After each finished page the back
 * icon is enabled or disabled by whether the view can go back.
 */
package com.cyvolio.downloadprovider.app;

/**
 * Keeps the address of the shown page and enables the back icon once there is history.
 */
class BtBrowserListener implements BrowserViewListener {
	final NewBtBrowserActivity activity;

	BtBrowserListener(NewBtBrowserActivity activity) {
		this.activity = activity;
	}

	public void onPageStarted(String url) {
		activity.currentUrl = url;
	}

	public void onPageFinished(String url) {
		activity.lastUrl = url;
		// The screen may hold no browser view when a page event arrives; the check keeps the icon
		// update from reading a missing view.
		if (activity.webView != null)
			activity.backIcon.setEnabled(activity.webView.canGoBack());
	}
}
