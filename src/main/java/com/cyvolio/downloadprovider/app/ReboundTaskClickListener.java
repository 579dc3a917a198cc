/*
 * Subclass that adds nothing to BtBrowserTaskClickListener; it only passes the activity to the
 * parent constructor.
 */
package com.cyvolio.downloadprovider.app;

/**
 * The same job as BtBrowserTaskClickListener, for a browser view made again after a release.
 */
class ReboundTaskClickListener extends BtBrowserTaskClickListener {
	ReboundTaskClickListener(NewBtBrowserActivity activity) {
		super(activity);
	}
}
