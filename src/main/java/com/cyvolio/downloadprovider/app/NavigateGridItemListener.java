/*
 * Single-method callback that receives which button asked to add sites; implementers choose how to
 * open the add-site flow.
 */
package com.cyvolio.downloadprovider.app;

/**
 * Told when a NavigateGridView asks to add sites: from its first button (isFirstTime false) or
 * from its second, the import of the first-time guide (isFirstTime true).
 */
public interface NavigateGridItemListener {
	void onAddSiteClick(boolean isFirstTime);
}
