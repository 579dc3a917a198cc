/*
 * Subclass that adds nothing to BtBrowserListener; it only passes the activity to the parent
 * constructor.
 */
package com.cyvolio.downloadprovider.app;

/**
 * The same job as BtBrowserListener, for a browser view made again after a release.
 */
class ReboundBrowserListener extends BtBrowserListener {
	ReboundBrowserListener(NewBtBrowserActivity activity) {
		super(activity);
	}
}
