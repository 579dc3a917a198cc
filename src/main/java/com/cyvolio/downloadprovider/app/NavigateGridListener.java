/*
 * Single-method callback that receives the tapped site's URL string.
 */
package com.cyvolio.downloadprovider.app;

/**
 * Told the address of the saved site tapped in a NavigateGridView.
 */
public interface NavigateGridListener {
	void onSiteClick(String url);
}
