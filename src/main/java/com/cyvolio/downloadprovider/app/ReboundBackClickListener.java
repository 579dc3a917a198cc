/*
 * Subclass that adds nothing to BtBrowserBackClickListener; it only passes the activity to the
 * parent constructor.
 */
package com.cyvolio.downloadprovider.app;

/**
 * The same job as BtBrowserBackClickListener, for a browser view made again after a release.
 */
class ReboundBackClickListener extends BtBrowserBackClickListener {
	ReboundBackClickListener(NewBtBrowserActivity activity) {
		super(activity);
	}
}
