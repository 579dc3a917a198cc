/*
 * Tab button of PageIndexActivity, bound to one screen index. The snap is skipped when that screen
 * is already showing, and the tab is selected either way.
 */
package com.cyvolio.downloadprovider.app;

import android.view.View;

class TabClickListener implements View.OnClickListener {
	final PageIndexActivity activity;
	final int index;

	TabClickListener(PageIndexActivity activity, int index) {
		this.activity = activity;
		this.index = index;
	}

	public void onClick(View v) {
		if (!activity.pageScroller.isCurrentScreen(index))
			activity.pageScroller.snapToScreen(index);
		activity.selectTab(index);
	}
}
