/*
 * Callback interface with a single method for drawer-close notifications.
 */
package com.cyvolio.downloadprovider.app.ui.misc.widget;

public interface OnDrawerCloseListener {
    void onDrawerClose();
}
