/*
 * Callback interface with a single method for drawer-open notifications.
 */
package com.cyvolio.downloadprovider.app.ui.misc.widget;

public interface OnDrawerOpenListener {
    void onDrawerOpen();
}
