/*
 * Screen change listener that keeps the index page's tab selection in step with the scrolled
 * screen index.
 */
package com.cyvolio.downloadprovider.app;

import com.cyvolio.downloadprovider.app.ui.OnScreenChangeListener;

class ScrollLayoutListener implements OnScreenChangeListener {
	final PageIndexActivity activity;

	ScrollLayoutListener(PageIndexActivity activity) {
		this.activity = activity;
	}

	public void onScreenChanged(int screen) {
		activity.selectTab(screen);
	}
}
