/*
 * Subclass that adds nothing to BtBrowserSearchListener; it only passes the activity to the parent
 * constructor.
 */
package com.cyvolio.downloadprovider.app;

/**
 * The same job as BtBrowserSearchListener, for a browser view made again after a release.
 */
class ReboundSearchListener extends BtBrowserSearchListener {
	ReboundSearchListener(NewBtBrowserActivity activity) {
		super(activity);
	}
}
