/*
 * Callback interface reporting the drawer's closed and opened transitions separately.
 */
package com.cyvolio.downloadprovider.app.ui.misc.widget;

public interface OnDrawerStateListener {
    void onDrawerClosed();

    void onDrawerOpened();
}
